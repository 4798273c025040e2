package com.selleria.adplayer.presentation.presenter.impl

import android.Manifest
import android.os.Looper
import com.selleria.adplayer.TestHost
import com.selleria.adplayer.data.net.api.impl.MediaPlayerControllerServiceImpl
import com.selleria.adplayer.presentation.view.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FanInfoPresenterImplTest {
    private fun waitForToast(condition: (String?) -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), condition(ShadowToast.getTextOfLatestToast()))
    }

    @Test
    fun resolutionReachesMainActivityAndAMalformedAnswerReachesOnGetFanInfoFailed() {
        TestHost.pointAtLoopback()
        val before = TestHost.device.resolution
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val presenter = FanInfoPresenterImpl(MediaPlayerControllerServiceImpl(), activity)
        try {
            TestHost.device.setResolution("AD704")
            presenter.getFanInfo()
            waitForToast { it == "AD704" }
            // No device answering: WifiHttp gives the one line "Exception", which has no fields.
            TestHost.device.stop()
            presenter.getFanInfo()
            waitForToast { it?.startsWith("Index") == true }
        } finally {
            TestHost.device.stop()
            TestHost.device.start(TestHost.deviceFolder, "a", "a")
            TestHost.device.setResolution(before)
        }
    }
}
