/*
 * Opens MainActivity on its setting tab and checks the labels and the screens its rows start.
 * setUp points the app at the loopback address and grants ACCESS_WIFI_STATE. It then builds the
 * activity, waits out loading dialogs, selects the setting item in the bottom navigation and idles
 * the main looper so the tab is shown. tearDown waits out dialogs again so that no reply spills
 * into the next test.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.Manifest
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.BottomNavigationView
import android.view.View
import android.widget.TextView
import com.selleria.adplayer.R
import com.selleria.adplayer.TestHost
import com.selleria.adplayer.presentation.view.activity.MainActivity
import com.selleria.adplayer.presentation.view.activity.PlayListActivity
import com.selleria.adplayer.presentation.view.activity.UploadCacheActivity
import com.selleria.adplayer.presentation.view.fragment.SdcardWaits.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {
    /**
     * The controller is kept, not just the activity, so a test can drive pause() and resume().
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Before
    fun setUp() {
        TestHost.pointAtLoopback()
        TestHost.device
        TestHost.grantPermissions(Manifest.permission.ACCESS_WIFI_STATE)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_setting
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = settle()

    @Test
    fun showsVersionAndWifiWithTheDeviceAddressAndOpensWifiSettings() {
        // The version name formatted into version_info must be 2.3.1.
        assertEquals(activity.getString(R.string.version_info, "2.3.1"), text(R.id.tv_version_name))
        // With no Wi-Fi the label is wifi_not_connect, then a space and the device address
        // 127.0.0.1.
        assertEquals(activity.getString(R.string.wifi_not_connect) + " 127.0.0.1", text(R.id.tv_wifi_name))
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Shop") })
        controller.pause().resume()
        assertEquals("Shop 127.0.0.1", text(R.id.tv_wifi_name))
        activity.findViewById<View>(R.id.tv_wifi_name).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun listsAndCachesOpenTheirScreensWithTheirType() {
        // Each row must start its screen with the "type" extra: 1 for the play list and the image
        // cache, 2 for the like list and the video cache. A missing extra would read as 0 and
        // fail.
        for ((id, screen, type) in listOf(Triple(R.id.rl_playlist, PlayListActivity::class.java, 1),
                Triple(R.id.rl_likelist, PlayListActivity::class.java, 2),
                Triple(R.id.tv_upload_image, UploadCacheActivity::class.java, 1),
                Triple(R.id.rl_upload_video, UploadCacheActivity::class.java, 2))) {
            activity.findViewById<View>(id).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("type", 0))
        }
    }
}
