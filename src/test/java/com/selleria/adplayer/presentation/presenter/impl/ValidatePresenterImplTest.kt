/*
 * ValidatePresenterImplTest drives ValidatePresenterImpl against the loopback device, with
 * MainActivity as its view. The device's validation code is set before each test and put back
 * after it. A matching code is sent to the device in the request path, and the center fragment
 * switches to SdcardFragment with its title. A wrong code opens a dialog with the device_auth
 * text, and its positive button finishes the activity.
 */
package com.selleria.adplayer.presentation.presenter.impl

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import com.selleria.adplayer.R
import com.selleria.adplayer.TestHost
import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.data.net.api.impl.MediaPlayerControllerServiceImpl
import com.selleria.adplayer.presentation.view.activity.MainActivity
import com.selleria.adplayer.presentation.view.fragment.SdcardFragment
import com.selleria.adplayer.presentation.view.fragment.SdcardWaits
import com.selleria.adplayer.presentation.view.fragment.SettingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ValidatePresenterImplTest {
    private lateinit var activity: MainActivity
    /**
     * The device's code before the test, put back in tearDown.
     */
    private var code: String? = null

    /**
     * Same polling as the other tests, with a limit of 15 and the condition passed as done.
     */
    private fun waitFor(condition: () -> Boolean) = TestMedia.waitFor(15, done = condition)

    @Before
    fun setUp() {
        TestHost.pointAtLoopback()
        code = TestHost.device.validationCode
        // The device accepts only this code during the test.
        TestHost.device.setValidationCode("K7Q2M9X4B1Z8")
        // Granted before the activity is built so setup doesn't show the permission refusal
        // dialog.
        TestHost.grantPermissions()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for what setup started before the test acts, so it can't mix with the waits below.
        SdcardWaits.settle()
    }

    /**
     * Runs even if the test fails, so later tests see the device's original code.
     */
    @After
    fun tearDown() = TestHost.device.setValidationCode(code)

    @Test
    fun acceptedCodeSetsUpNavigationAndRefusedOneShowsTheDialogThatFinishes() {
        // Switching to settings first means the later switch to SdcardFragment can only come from
        // validation.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_setting
        // The fragment change is posted to the main looper, and idle runs it before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.center) is SettingFragment)

        val presenter = ValidatePresenterImpl(MediaPlayerControllerServiceImpl(), activity)
        presenter.validate("K7Q2M9X4B1Z8")
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.center) is SdcardFragment }
        assertEquals(activity.getString(R.string.title_sdcard), activity.title)
        // The code is sent unchanged as the last segment of the request path.
        assertTrue(TestHost.device.requests.contains("/_C_U_S_T/K7Q2M9X4B1Z8"))
        // An accepted code opens no dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null)

        presenter.validate("WRONGCODE000")
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(activity.getString(R.string.device_auth), shadowOf(dialog).message.toString())
        // Showing the dialog doesn't finish the activity by itself; only its button does.
        assertFalse(activity.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs anything the click posted before the activity state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
