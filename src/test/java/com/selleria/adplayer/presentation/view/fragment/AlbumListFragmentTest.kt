/*
 * Robolectric tests for the album list on the mobile tab. setUp builds a temp tree: three PNGs in
 * Alpha, one in Alpha/inner, one in Zeta and one clip in Clips. It registers the tree with
 * MediaStoreStandIn and switches MainActivity to that tab. rows reads each bound row as
 * name:count. The tests cover folder order, the photo/video menu toggle with the title it sets, a
 * tap opening GalleryActivity on a folder's direct files, and taking a photo through capture, crop
 * and upload. Loading is asynchronous, so each check first polls with TestMedia.waitFor.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.MediaStore
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.selleria.adplayer.R
import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.host.MediaStoreStandIn
import com.selleria.adplayer.presentation.view.activity.GalleryActivity
import com.selleria.adplayer.presentation.view.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AlbumListFragmentTest {
    private lateinit var root: File
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        root = Files.createTempDirectory("media").toFile()
        listOf("a", "b", "c").forEach { TestMedia.png(File(root, "Alpha/$it.png"), 40, 30) }
        // A file in a nested folder counts toward inner, not Alpha, which keeps Alpha at three in
        // the expected rows.
        TestMedia.png(File(root, "Alpha/inner/d.png"), 40, 30)
        TestMedia.png(File(root, "Zeta/z.png"), 40, 30)
        TestMedia.mp4(File(root, "Clips/v.mp4"))
        MediaStoreStandIn.register(root)
        activity = TestMedia.startApp()
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_mobile
    }

    private fun rows(): List<String> {
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Nothing draws the recycler in a test, so a forced measure and a tall layout bind enough
        // children to read every row.
        recycler.measure(0, 0); recycler.layout(0, 0, 1080, 4000)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.tv_album_name).text.toString() + ":" + it.findViewById<TextView>(R.id.tv_photo_count).text
        }
    }

    @Test
    fun listsImageFoldersMostFilesFirstAndSwitchesToVideos() {
        TestMedia.waitFor { rows().isNotEmpty() }
        // Alpha comes first with three files, followed by the two one-file folders in this order.
        assertEquals(listOf("Alpha:3 photos", "Zeta:1 photos", "inner:1 photos"), rows())
        assertEquals("Photos", activity.title)
        shadowOf(activity).clickMenuItem(R.id.menu_list_video)
        // Switching the list kind reloads in the background, so the test polls until the single
        // video row replaces the photo rows.
        TestMedia.waitFor { rows() == listOf("Clips:1 videos") }
        assertEquals("Videos", activity.title)
        shadowOf(activity).clickMenuItem(R.id.menu_list_photo)
        TestMedia.waitFor { rows().size == 3 }
        assertEquals("Photos", activity.title)
    }

    @Test
    fun tapFolderOpensGalleryWithItsDirectMediaThreeToARow() {
        TestMedia.waitFor { rows().isNotEmpty() }
        activity.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryFragment::class.java.name, intent.getStringExtra(Constant.ParamKey.F_NAME))
        val gallery = org.robolectric.Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get()
        val grid = gallery.findViewById<RecyclerView>(R.id.recycler_view)
        TestMedia.waitFor { grid.adapter!!.itemCount > 0 }
        // Only a.png, b.png and c.png count, because Alpha/inner/d.png sits below the folder and
        // stays out of its grid.
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals("Alpha", gallery.supportActionBar!!.title)
    }

    @Test
    fun takePhotoCropsAndUploadsIt() {
        // Robolectric has no camera app, so an activity answering ACTION_IMAGE_CAPTURE is
        // registered for the capture intent to resolve to.
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        shadowOf(activity.packageManager).addActivityIfNotPresent(camera)
        shadowOf(activity.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        TestMedia.waitFor { rows().isNotEmpty() }
        shadowOf(activity).clickMenuItem(R.id.menu_album_take_photo)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
        val output = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.player.adplayer2.provider", output.authority)
        assertEquals("external_files", output.pathSegments[0])
        // The app reads the picture from the EXTRA_OUTPUT location, which maps into external
        // files, so the test writes a 640x480 PNG there before returning RESULT_OK.
        TestMedia.png(File(activity.getExternalFilesDir(null), output.path!!.substringAfter("/external_files/")), 640, 480)
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        TestMedia.crop(activity)
        // One picture converts to a single frame, so the uploaded PHOTO- file is exactly one
        // frameSize long.
        assertEquals(MediaConfig.adConfigEnum.frameSize, TestMedia.uploaded("PHOTO-").length())
    }
}
