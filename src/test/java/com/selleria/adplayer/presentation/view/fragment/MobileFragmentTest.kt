/*
 * Drives MobileFragment end to end: two PNGs and an MP4 are written into separate folders of a
 * temp root and registered with MediaStoreStandIn, and the device folder's names are recorded
 * first. Upload-all with nothing picked must toast upload_list_empty. The test then picks the
 * three files through cell 0 and opens a preview by tapping one cell. Only files that are new in
 * the device folder and end in .bin are checked: each PHOTO- file must be one frame long, and the
 * VIDEO- file VIDEO_FRAMES frames.
 */
package com.selleria.adplayer.presentation.view.fragment

import com.luck.picture.lib.PictureExternalPreviewActivity
import com.selleria.adplayer.R
import com.selleria.adplayer.TestHost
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
        TestMedia.png(File(root, "Shots/b.png"), 300, 500)
        TestMedia.mp4(File(root, "Clips/v.mp4"))
        MediaStoreStandIn.register(root)
        // The snapshot is taken before the app starts, so `added` below counts only the files that
        // this run sends.
        val before = TestHost.deviceFolder.list()!!.toSet()
        val host = TestMedia.host(TestMedia.startApp(), MobileFragment::class.java)
        shadowOf(host).clickMenuItem(R.id.menu_upload_all)
        assertEquals(host.getString(R.string.upload_list_empty), TestMedia.toast())
        TestMedia.cells(host)[0].performClick()
        TestMedia.pick(host, "a.png", "b.png", "v.mp4")
        TestMedia.waitFor(stepwise = true) { TestMedia.cells(host).size == 4 }
        // Picks the first cell whose second child is not View.VISIBLE (0), meaning GONE or
        // INVISIBLE. Tapping that cell must start PictureExternalPreviewActivity.
        TestMedia.cells(host)[TestMedia.cells(host).indexOfFirst { it.getChildAt(1).visibility != 0 }].performClick()
        assertEquals(PictureExternalPreviewActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        TestMedia.uploaded("VIDEO-")
        // Two pictures picked together reach the device as two files, not one.
        val added = TestHost.deviceFolder.listFiles()!!.filter { it.name !in before && it.name.endsWith(".bin") }
        // frameSize comes from MediaConfig.adConfigEnum at this moment, so the expected lengths
        // follow whatever resolution the app holds when the test runs.
        val size = MediaConfig.adConfigEnum.frameSize
        assertEquals(listOf(size, size), added.filter { it.name.startsWith("PHOTO-") }.map { it.length() })
        assertEquals(listOf(size * TestMedia.VIDEO_FRAMES), added.filter { it.name.startsWith("VIDEO-") }.map { it.length() })
    }
}
