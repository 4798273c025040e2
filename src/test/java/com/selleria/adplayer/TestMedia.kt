package com.selleria.adplayer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import com.selleria.adplayer.presentation.view.activity.MainActivity
import com.selleria.adplayer.presentation.view.fragment.SdcardWaits
import org.bytedeco.ffmpeg.global.avcodec
import org.bytedeco.ffmpeg.global.avutil
import org.bytedeco.javacv.FFmpegFrameRecorder
import org.bytedeco.javacv.Frame
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer

/** Media files, the app start and waits shared by the mobile-side tests. */
object TestMedia {
    const val VIDEO_FRAMES = 12

    /**
     * Points at the device stand-in, grants the permissions and starts MainActivity (it loads the JNI library),
     * then waits for the device tab's first listing: its loading dialog is modal, so no tab is chosen before.
     */
    fun startApp(): MainActivity {
        TestHost.pointAtLoopback()
        TestHost.device
        TestHost.grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        // FileProvider keeps its roots in a static cache: drop those of an earlier test's folders
        (android.support.v4.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { SdcardWaits.settle() }
    }

    fun png(file: File, w: Int, h: Int, color: Int = 0xFF3366CC.toInt()): File {
        file.parentFile.mkdirs()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** A VIDEO_FRAMES-frame MP4 at 10 fps; the platform's metadata reader learns its rotation, length and first frame. */
    fun mp4(file: File, w: Int = 480, h: Int = 360): File {
        file.parentFile.mkdirs()
        FFmpegFrameRecorder(file, w, h).apply {
            format = "mp4"; videoCodec = avcodec.AV_CODEC_ID_MPEG4; frameRate = 10.0
            pixelFormat = avutil.AV_PIX_FMT_YUV420P; videoBitrate = 400000
            start()
            repeat(VIDEO_FRAMES) { i ->
                val frame = Frame(w, h, Frame.DEPTH_UBYTE, 3)
                val buffer = frame.image[0] as ByteBuffer
                for (p in 0 until buffer.capacity()) buffer.put(p, (p * 7 + i * 20).toByte())
                record(frame, avutil.AV_PIX_FMT_BGR24)
            }
            stop(); release()
        }
        describeVideo(file.absolutePath, w, h)
        return file
    }

    fun describeVideo(path: String, w: Int = 480, h: Int = 360) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "${VIDEO_FRAMES * 100}")
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888))
    }

    /** Idles the main looper (or runs it one message at a time) until [done] holds; IO threads run for real. */
    fun waitFor(seconds: Int = 60, stepwise: Boolean = false, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        val looper = shadowOf(Looper.getMainLooper())
        while (true) {
            if (!stepwise) looper.idle() else if (!looper.isIdle) looper.runOneTask()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    /** Waits for the success message, then returns the newest [prefix]*.bin the device stand-in holds. */
    fun uploaded(prefix: String): File {
        val success = RuntimeEnvironment.getApplication().getString(com.selleria.adplayer.R.string.upload_success)
        waitFor(120) { ShadowToast.getTextOfLatestToast() == success }
        return TestHost.deviceFolder.listFiles()!!.filter { it.name.startsWith(prefix) && it.name.endsWith(".bin") }
                .maxByOrNull { it.lastModified() }!!
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Runs the crop screen the app started, presses OK and returns its result to [host]. */
    fun crop(host: Activity) {
        val started = shadowOf(host).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        button(crop.window.decorView, crop.getString(android.R.string.ok))!!.performClick()
        shadowOf(host).receiveResult(started.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    /** Runs the picker the app started, checks the media named [names], presses Done and returns its result to [host]. */
    fun pick(host: Activity, vararg names: String) {
        val started = shadowOf(host).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        val list = find(picker.window.decorView) { it is ListView } as ListView
        waitFor { list.adapter.count > 0 }
        (0 until list.adapter.count).filter { i -> names.any { list.adapter.getItem(i).toString().startsWith(it) } }
                .forEach { list.setItemChecked(it, true) }
        button(picker.window.decorView, "Done")!!.performClick()
        waitFor { picker.isFinishing }
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
        else -> null
    }

    fun button(view: View, text: String) = find(view) { it is Button && it.text == text } as Button?

    /** GalleryActivity hosting [fragment] through its F_NAME extra, as it hosts GalleryFragment. */
    fun host(main: Activity, fragment: Class<*>): com.selleria.adplayer.presentation.view.activity.GalleryActivity {
        val intent = Intent(main, com.selleria.adplayer.presentation.view.activity.GalleryActivity::class.java)
                .putExtra(com.selleria.adplayer.config.Constant.ParamKey.TITLE, fragment.simpleName)
                .putExtra(com.selleria.adplayer.config.Constant.ParamKey.F_NAME, fragment.name)
        return Robolectric.buildActivity(com.selleria.adplayer.presentation.view.activity.GalleryActivity::class.java, intent).setup().get()
    }

    /** The cells of the GridImageAdapter grid in [activity], laid out. */
    fun cells(activity: Activity): List<ViewGroup> {
        val grid = activity.findViewById<android.support.v7.widget.RecyclerView>(com.selleria.adplayer.R.id.recycler)
        grid.measure(0, 0); grid.layout(0, 0, 1080, 4000)
        return (0 until grid.childCount).map { grid.getChildAt(it) as ViewGroup }
    }
}
