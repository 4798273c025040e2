package com.selleria.adplayer.presentation.view.fragment

import android.os.Looper
import com.selleria.adplayer.TestHost
import com.selleria.adplayer.presentation.view.diglog.LoadingDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder
import java.time.Duration

/** Waits for IO-thread work of the device tab, the play lists and the setting tab. */
object SdcardWaits {
    fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** The paths the device was asked to play (ledctrl:2:<path>), in order. */
    fun played() = TestHost.device.requests.map { URLDecoder.decode(it, "UTF-8") }
            .filter { ":.wop:ledctrl:2:" in it }.map { it.substringAfter(":.wop:ledctrl:2:") }

    /** Until no loading dialog shows, so no reply of this test reaches the next one. */
    fun settle() = waitFor { ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing } }
}
