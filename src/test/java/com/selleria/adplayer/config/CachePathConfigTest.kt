/*
 * CachePathConfig derives every cache path for a picked image or video from the millisecond time
 * in the source file's name, formatted as a yyyyMMddHHmmss stamp and placed under cachePath plus
 * "/adplay". Each test builds the expected paths from that stamp and compares them with what the
 * create call returns. It then writes a file at every path and checks that the matching delete
 * call, given only the crop or video path, removes all of them.
 */
package com.selleria.adplayer.config

import com.selleria.adplayer.util.format
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class CachePathConfigTest {
    /**
     * Used as the base name of the source file, so the expected stamp depends only on this value
     * and not on any file on disk.
     */
    private val time = 1600000000000L
    /**
     * Built with the same format extension the cache paths are checked against, so the expected
     * names use the same pattern.
     */
    private val stamp = Date(time).format("yyyyMMddHHmmss")
    private val root = CachePathConfig.cachePath + "/adplay"

    @Test
    fun imageNamesComeFromTheCropTimeAndTheCropNameDeletesTheSet() {
        // The dot in the "b.c" folder shows that the time is read from the file name alone, not
        // from the first dot in the whole path.
        val image = CachePathConfig.createCropImage("/a/b.c/$time.png")
        // The crop copy keeps the source's .png extension, while the bin, temporary bin and bmp
        // copies share the PHOTO- stamp with their own suffixes.
        assertEquals(ImagePath("$root/image/crop/PHOTO-$stamp.png", "$root/image/bin/PHOTO-$stamp.bin",
                "$root/image/bin/PHOTO-$stamp-tmp.bin", "$root/image/bmp/PHOTO-$stamp.bmp"), image)
        val files = listOf(image.cropPath, image.binPath, image.binTmpPath, image.bmpPath).map { File(it).apply { writeText("x") } }
        // Only the crop path is passed, so removing all four files shows the delete call works out
        // the other three names from it.
        CachePathConfig.deleteCropImage(image.cropPath)
        files.forEach { assertFalse(it.path, it.exists()) }
    }

    @Test
    fun videoNamesKeepTheOriginExtensionAndAStampOnceMade() {
        // The stamp comes from the first argument and the extension from the second, so the clip
        // ends in .mov while the thumbnail keeps PHOTO- and .png.
        val video = CachePathConfig.createVideoPath("/a/$time.png", "/b/clip.mov")
        assertEquals(VideoPath("$root/video/crop/VIDEO-$stamp.mov", "$root/video/thumb/PHOTO-$stamp.png",
                "$root/video/bmp/VIDEO-$stamp-tmp.bin", "$root/video/bin/VIDEO-$stamp.bin"), video)
        // Passing an already stamped VIDEO- path gives the same four paths back, so a stamp is
        // read again from a made name instead of being made a second time.
        assertEquals(video, CachePathConfig.createVideoPath(video.videoPath, video.videoPath))
        val files = listOf(video.videoPath, video.thumbPath, video.binTmpPath, video.binPath).map { File(it).apply { writeText("x") } }
        CachePathConfig.deleteCropVideo(video.videoPath)
        files.forEach { assertFalse(it.path, it.exists()) }
    }
}
