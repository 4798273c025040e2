/*
 * Runs getFanInfo against the loopback device with MainActivity as the view and follows the
 * outcome through the latest toast. When the device answers, its resolution text is shown. With
 * the device stopped, the toast starts with "Index". The device is always restarted and its
 * resolution restored in finally, because other tests share it.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.TestHost
import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.data.net.api.impl.MediaPlayerControllerServiceImpl
import com.selleria.adplayer.presentation.view.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FanInfoPresenterImplTest {
    /**
     * Polls the text of the latest toast, with a limit of 15, until the condition holds.
     */
    private fun waitForToast(condition: (String?) -> Boolean) = TestMedia.waitFor(15) { condition(TestMedia.toast()) }

    @Test
    fun resolutionReachesMainActivityAndAMalformedAnswerReachesOnGetFanInfoFailed() {
        TestHost.pointAtLoopback()
        // Saved so finally can put back the resolution other tests expect.
        val before = TestHost.device.resolution
        // Permissions are granted before setup so the activity doesn't open the refusal dialog.
        TestHost.grantPermissions()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val presenter = FanInfoPresenterImpl(MediaPlayerControllerServiceImpl(), activity)
        try {
            // getFanInfo's answer now carries "AD704", which the toast has to match exactly.
            TestHost.device.setResolution("AD704")
            presenter.getFanInfo()
            waitForToast { it == "AD704" }
            // No device answering: WifiHttp gives the one line "Exception", which has no fields.
            TestHost.device.stop()
            presenter.getFanInfo()
            waitForToast { it?.startsWith("Index") == true }
        } finally {
            // The device is restarted on the shared folder whether or not the waits above
            // succeeded.
            TestHost.device.stop()
            TestHost.device.start(TestHost.deviceFolder, "a", "a")
            TestHost.device.setResolution(before)
        }
    }
}
