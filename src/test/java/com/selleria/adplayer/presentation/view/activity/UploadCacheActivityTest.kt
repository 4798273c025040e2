/*
 * Robolectric tests for the upload-cache screens. setUp starts the app and switches the bottom
 * navigation to the settings tab. open then taps a settings entry and builds UploadCacheActivity
 * from the intent MainActivity started. Each test first writes a crop or video file, plus its two
 * companion files, at the paths CachePathConfig derives from one stamp, so the screen lists
 * exactly one cell. Tapping that cell must start a preview, and tapping the cell's third child
 * must delete all three files.
 */
package com.selleria.adplayer.presentation.view.activity

import android.support.design.widget.BottomNavigationView
import android.widget.TextView
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.selleria.adplayer.R
import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.config.CachePathConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UploadCacheActivityTest {
    private lateinit var main: MainActivity
    private val stamp = 1600000000000L

    @Before
    fun setUp() {
        main = TestMedia.startApp()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_setting
        // The settings views appear only after the tab switch, so open would click nothing until
        // tv_upload_image can be found.
        TestMedia.waitFor { main.findViewById<TextView>(R.id.tv_upload_image) != null }
    }

    private fun open(id: Int): UploadCacheActivity {
        main.findViewById<android.view.View>(id).performClick()
        // Robolectric records started activities without launching them, so the intent is taken
        // from the shadow and the activity is built by hand.
        return Robolectric.buildActivity(UploadCacheActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun listsCachedCropsPreviewsAndDeletesTheirFiles() {
        val image = CachePathConfig.createCropImage("/x/$stamp.png")
        TestMedia.png(File(image.cropPath), 320, 320)
        listOf(image.binPath, image.bmpPath).forEach { File(it).writeBytes(ByteArray(8)) }
        val cache = open(R.id.tv_upload_image)
        val cell = TestMedia.cells(cache).single()
        cell.performClick()
        assertEquals(PictureExternalPreviewActivity::class.java.name, shadowOf(cache).nextStartedActivity.component!!.className)
        cell.getChildAt(2).performClick()
        assertEquals(listOf(false, false, false), listOf(image.cropPath, image.binPath, image.bmpPath).map { File(it).exists() })
    }

    @Test
    fun listsCachedVideosWithDurationPreviewsAndDeletesTheirFiles() {
        val video = CachePathConfig.createVideoPath("/x/$stamp.png", "/x/v.mp4")
        TestMedia.mp4(File(video.videoPath))
        listOf(video.binPath, video.thumbPath).forEach { File(it).writeBytes(ByteArray(8)) }
        val cache = open(R.id.rl_upload_video)
        val cell = TestMedia.cells(cache).single()
        // The duration label is the cell's second child, and the clip TestMedia.mp4 writes must
        // read as 0:01.
        assertEquals("0:01", (cell.getChildAt(1) as TextView).text)
        cell.performClick()
        assertEquals(video.videoPath, shadowOf(cache).nextStartedActivity.getStringExtra(com.luck.picture.lib.config.PictureConfig.EXTRA_MEDIA_PATH))
        cell.getChildAt(2).performClick()
        assertEquals(listOf(false, false, false), listOf(video.videoPath, video.binPath, video.thumbPath).map { File(it).exists() })
    }
}
