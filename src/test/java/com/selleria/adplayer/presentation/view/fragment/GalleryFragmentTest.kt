/*
 * Robolectric tests for GalleryActivity's grid and its edit mode. setUp writes Pics with two
 * 640x480 PNGs and a subfolder, a sibling Pics2, and a clip in Clips copied to Raw. It registers
 * the tree with MediaStoreStandIn and starts the app. open launches the gallery on one folder
 * through ActivityUtil and waits for its adapter to fill, and checkFirst and editDoneOnFirst drive
 * the edit menu. The tests follow taps into the pager or video player, and edit-done into
 * cropping, conversion and upload. They also cover a video whose frame cannot be read and a crop
 * smaller than the resolution.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import com.luck.picture.lib.PictureVideoPlayActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.selleria.adplayer.R
import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.config.CachePathConfig
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.host.MediaStoreStandIn
import com.selleria.adplayer.presentation.view.activity.GalleryActivity
import com.selleria.adplayer.presentation.view.activity.GalleryAlbumActivity
import com.selleria.adplayer.util.ActivityUtil
import com.yalantis.ucrop.UCropMulti
import com.yalantis.ucrop.model.CutInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class GalleryFragmentTest {
    private lateinit var root: File
    private lateinit var gallery: GalleryActivity
    private lateinit var main: Activity

    @Before
    fun setUp() {
        root = Files.createTempDirectory("media").toFile()
        // Even with Pics/sub/c.png and Pics2/d.png present, the Pics grid must count only a.png
        // and b.png.
        listOf("a", "b").forEach { TestMedia.png(File(root, "Pics/$it.png"), 640, 480) }
        TestMedia.png(File(root, "Pics/sub/c.png"), 40, 30)
        TestMedia.png(File(root, "Pics2/d.png"), 40, 30)
        // Raw/w.mp4 has the same bytes as Clips/v.mp4, yet loading it is expected to fail, so the
        // outcome depends on its path alone.
        TestMedia.mp4(File(root, "Clips/v.mp4")).copyTo(File(root, "Raw/w.mp4"))
        MediaStoreStandIn.register(root)
        main = TestMedia.startApp()
    }

    private fun open(folder: String, mimeType: Int): RecyclerView {
        ActivityUtil.startGalleryActivity(main, folder, File(root, folder).absolutePath, mimeType)
        // The intent ActivityUtil started is built into a live GalleryActivity by hand, replacing
        // any gallery from an earlier open.
        gallery = Robolectric.buildActivity(GalleryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val grid = gallery.findViewById<RecyclerView>(R.id.recycler_view)
        TestMedia.waitFor { grid.adapter!!.itemCount > 0 }
        // A forced measure and layout create the view holders that
        // findViewHolderForAdapterPosition looks up.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 4000)
        return grid
    }

    /**
     * A position that was not laid out has no holder, and the non-null assertion fails the test at
     * once.
     */
    private fun item(grid: RecyclerView, i: Int, id: Int) = grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<android.view.View>(id)

    /** Lays the grid out again after edit mode rebinds its rows, then checks the first item. */
    private fun checkFirst(grid: RecyclerView) {
        grid.measure(0, 0); grid.layout(0, 0, 1080, 4000)
        item(grid, 0, R.id.ck_checkbox).performClick()
    }

    /** Opens [folder], checks its first item in edit mode and presses done. */
    private fun editDoneOnFirst(folder: String, mimeType: Int) {
        val grid = open(folder, mimeType)
        shadowOf(gallery).clickMenuItem(R.id.menu_edit)
        checkFirst(grid)
        // With one item checked, done starts the crop, or shows a failure toast for a video whose
        // frame cannot be read.
        shadowOf(gallery).clickMenuItem(R.id.menu_edit_don)
    }

    @Test
    fun tapImageShowsPagerWithSubtitleAndTapVideoPlaysIt() {
        val grid = open("Pics", PictureMimeType.ofImage())
        assertEquals(2, grid.adapter!!.itemCount)
        item(grid, 1, R.id.card_view).performClick()
        val album = Robolectric.buildActivity(GalleryAlbumActivity::class.java, shadowOf(gallery).nextStartedActivity).setup().get()
        // Tapping the second item opens the pager on it, with the subtitle as position / count,
        // and moving to page 0 must update it.
        assertEquals("2 / 2", album.toolbar.subtitle)
        album.findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        assertEquals("1 / 2", album.toolbar.subtitle)
        // Reopening on Clips replaces gallery, and a video tap starts PictureVideoPlayActivity
        // with the file's absolute path.
        item(open("Clips", PictureMimeType.ofVideo()), 0, R.id.card_view).performClick()
        val play = shadowOf(gallery).nextStartedActivity
        assertEquals(PictureVideoPlayActivity::class.java.name, play.component!!.className)
        assertEquals(File(root, "Clips/v.mp4").absolutePath, play.getStringExtra(PictureConfig.EXTRA_MEDIA_PATH))
        // Runs what the tap posted, which lets the next test's first tap through ButterKnife's debounce.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun editDoneCropsAndUploadsThePictureAndBackLeavesEditModeFirst() {
        val grid = open("Pics", PictureMimeType.ofImage())
        shadowOf(gallery).clickMenuItem(R.id.menu_edit)
        shadowOf(gallery).clickMenuItem(R.id.menu_edit_don)
        // Done with nothing checked only toasts, and edit mode stays on, so the first item can
        // still be checked.
        assertEquals(gallery.getString(R.string.please_select_picture_video), TestMedia.toast())
        checkFirst(grid)
        shadowOf(gallery).clickMenuItem(R.id.menu_edit_don)
        TestMedia.crop(gallery)
        // One picture gives exactly one frame in the upload.
        assertEquals(MediaConfig.adConfigEnum.frameSize, TestMedia.uploaded("PHOTO-").length())
        // Back pressed in edit mode must be consumed by onKeyDown to leave edit mode, without
        // finishing the activity.
        shadowOf(gallery).clickMenuItem(R.id.menu_edit)
        assertTrue(gallery.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(gallery.isFinishing)
    }

    @Test
    fun editDoneOnAVideoCropsItsFirstFrameAndUploadsEveryFrame() {
        editDoneOnFirst("Clips", PictureMimeType.ofVideo())
        // Edit-done on a video first writes its first frame beside it as name(ext).png.
        assertTrue(File(root, "Clips/v(mp4).png").exists())
        TestMedia.crop(gallery)
        // After the crop, every frame of the video is converted, so the upload holds VIDEO_FRAMES
        // frames.
        assertEquals(MediaConfig.adConfigEnum.frameSize * TestMedia.VIDEO_FRAMES, TestMedia.uploaded("VIDEO-").length())
    }

    @Test
    fun editDoneOnAVideoWithNoFrameShowsTheFailureAndCropsNothing() {
        editDoneOnFirst("Raw", PictureMimeType.ofVideo())
        assertEquals(gallery.getString(R.string.load_failed, File(root, "Raw/w.mp4").absolutePath), TestMedia.toast())
        // After the failure no crop activity is started.
        assertEquals(null, shadowOf(gallery).nextStartedActivity)
    }

    @Test
    fun narrowCropIsStretchedToTheResolutionBeforeConversion() {
        editDoneOnFirst("Pics", PictureMimeType.ofImage())
        val started = shadowOf(gallery).nextStartedActivityForResult
        // The cut file is named with the current time in milliseconds, the same kind of stamp the
        // crop-path helpers derive their paths from.
        val cut = TestMedia.png(File(root, "${System.currentTimeMillis()}.png"), 100, 60)
        val result = Intent().putExtra(UCropMulti.EXTRA_OUTPUT_CUT_LIST, arrayListOf(CutInfo(File(root, "Pics/a.png").path, cut.path, 0, 0)))
        shadowOf(gallery).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertEquals(MediaConfig.adConfigEnum.frameSize, TestMedia.uploaded("PHOTO-").length())
        val res = MediaConfig.adConfigEnum.resolution
        // The cut file itself is stretched in place to resolution x resolution before conversion.
        assertEquals(listOf(res, res), BitmapFactory.decodeFile(cut.path).let { listOf(it.width, it.height) })
        // The crop copy made from it keeps the original 100-pixel width.
        assertEquals(100, BitmapFactory.decodeFile(CachePathConfig.createCropImage(cut.path).cropPath).width)
    }
}
