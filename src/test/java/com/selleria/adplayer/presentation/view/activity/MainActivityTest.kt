package com.selleria.adplayer.presentation.view.activity

import android.Manifest
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import com.selleria.adplayer.R
import com.selleria.adplayer.TestHost
import com.selleria.adplayer.presentation.view.fragment.SdcardFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        TestHost.pointAtLoopback()
        TestHost.device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET)
    }

    @Test
    fun startShowsFourTabsAndOpensTheDeviceTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.findViewById<BottomNavigationView>(R.id.navigation).menu
        assertEquals(listOf(R.id.navigation_sdcard, R.id.navigation_mobile, R.id.navigation_camera, R.id.navigation_setting),
                (0 until menu.size()).map { menu.getItem(it).itemId })
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.center) is SdcardFragment)
    }
}
