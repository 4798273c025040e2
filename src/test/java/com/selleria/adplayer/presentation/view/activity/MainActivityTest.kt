/*
 * MainActivityTest checks MainActivity's bottom navigation and startup paths. After startup there
 * are four tabs in a fixed order, and the device tab's SdcardFragment is in the center. Choosing
 * the camera tab shows the FFmpeg recorder fragment. If every requested permission is refused, a
 * dialog appears whose positive button finishes the activity.
 */
package com.selleria.adplayer.presentation.view.activity

import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import com.github.crazyorr.ffmpegrecorder.FFmpegRecordFragment
import com.selleria.adplayer.R
import com.selleria.adplayer.TestHost
import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.presentation.view.fragment.SdcardFragment
import com.selleria.adplayer.presentation.view.fragment.SdcardWaits
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsFourTabsAndOpensTheDeviceTab() {
        val activity = TestMedia.startApp()
        // Runs the work startup posted before the menu and fragment are read.
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.findViewById<BottomNavigationView>(R.id.navigation).menu
        // Order counts: the items must be the device, mobile, camera and setting tabs.
        assertEquals(listOf(R.id.navigation_sdcard, R.id.navigation_mobile, R.id.navigation_camera, R.id.navigation_setting),
                (0 until menu.size()).map { menu.getItem(it).itemId })
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.center) is SdcardFragment)
    }

    @Test
    fun cameraTabShowsTheRecorder() {
        val activity = TestMedia.startApp()
        // Setting selectedItemId goes through the same selection listener as a tap.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_camera
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.center) is FFmpegRecordFragment)
    }

    @Test
    fun refusedPermissionsShowADialogWhoseButtonFinishes() {
        TestHost.pointAtLoopback()
        TestHost.device
        // Permissions are not granted first, so building the activity makes it request them.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow records the request made during startup, along with its code and permission
        // list.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        // The latest alert dialog is the one opened in response to the refusal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // Lets work started by the activity finish so it doesn't reach the next test.
        SdcardWaits.settle()
    }
}
