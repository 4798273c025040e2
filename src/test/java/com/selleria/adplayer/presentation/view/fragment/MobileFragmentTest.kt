package com.selleria.adplayer.presentation.view.fragment

import com.luck.picture.lib.PictureExternalPreviewActivity
import com.selleria.adplayer.R
import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.host.MediaStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class MobileFragmentTest {
    @Test
    fun picksConvertsAndUploadsAllAndPreviewsATap() {
        val root = Files.createTempDirectory("media").toFile()
        TestMedia.png(File(root, "Pics/a.png"), 640, 480)
        TestMedia.mp4(File(root, "Clips/v.mp4"))
        MediaStoreStandIn.register(root)
        val host = TestMedia.host(TestMedia.startApp(), MobileFragment::class.java)
        shadowOf(host).clickMenuItem(R.id.menu_upload_all)
        assertEquals(host.getString(R.string.upload_list_empty), TestMedia.toast())
        TestMedia.cells(host)[0].performClick()
        TestMedia.pick(host, "a.png", "v.mp4")
        TestMedia.waitFor(stepwise = true) { TestMedia.cells(host).size == 3 }
        TestMedia.cells(host)[TestMedia.cells(host).indexOfFirst { it.getChildAt(1).visibility != 0 }].performClick()
        assertEquals(PictureExternalPreviewActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertEquals(MediaConfig.adConfigEnum.frameSize, TestMedia.uploaded("PHOTO-").length())
        assertEquals(MediaConfig.adConfigEnum.frameSize * TestMedia.VIDEO_FRAMES, TestMedia.uploaded("VIDEO-").length())
    }
}
