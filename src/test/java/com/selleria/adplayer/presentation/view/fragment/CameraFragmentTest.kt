/*
 * Drives CameraFragment end to end with one registered clip. The test taps the first cell and
 * picks v.mp4, which must start ACTION_VIDEO_CAPTURE with an EXTRA_OUTPUT under the external
 * cache. It then writes a clip where that URI points, describes it, and returns RESULT_OK with the
 * URI as data. The uploaded VIDEO- file must then hold one frame per frame in the clip.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.config.CachePathConfig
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
class CameraFragmentTest {
    @Test
    fun pickThenRecordDecodesAndUploadsTheRecording() {
        val root = Files.createTempDirectory("media").toFile()
        TestMedia.mp4(File(root, "Clips/v.mp4"))
        MediaStoreStandIn.register(root)
        val host = TestMedia.host(TestMedia.startApp(), CameraFragment::class.java)
        TestMedia.cells(host)[0].performClick()
        TestMedia.pick(host, "v.mp4")
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.intent.action)
        val output = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(listOf("com.player.adplayer2.provider", "external_cache"), listOf(output.authority, output.pathSegments[0]))
        // The output URI's path after external_cache is resolved against externalCacheDir to find
        // where the recording belongs.
        val recorded = TestMedia.mp4(File(host.externalCacheDir, output.path!!.substringAfter("/external_cache/")))
        // TestMedia.describeVideo is given the cached copy's path that createVideoPath derives
        // from the recording, not the recording's own path.
        TestMedia.describeVideo(CachePathConfig.createVideoPath(recorded.path, recorded.path).videoPath)
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(output))
        assertEquals(MediaConfig.adConfigEnum.frameSize * TestMedia.VIDEO_FRAMES, TestMedia.uploaded("VIDEO-").length())
    }
}
