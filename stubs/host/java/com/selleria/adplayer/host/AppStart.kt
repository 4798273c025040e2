package com.selleria.adplayer.host

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selleria.adplayer.R
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.presentation.view.activity.MainActivity
import org.bytedeco.ffmpeg.global.avcodec
import org.bytedeco.ffmpeg.global.avutil
import org.bytedeco.javacv.FFmpegFrameRecorder
import org.bytedeco.javacv.Frame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowWifiInfo
import java.io.File
import java.nio.ByteBuffer
import java.nio.file.Files

/**
 * HOST SIDE, the app's start (README "Start"; not a test: its name keeps it out of the normal test
 * run). Plays the host's part only: starts the device stand-in on a temp folder of .bin files (one
 * frame = photo, several = video), indexes a media folder made here (PNGs in two folders, a short
 * MP4) with the MediaStore stand-in, grants the permissions, points the app at 127.0.0.1, then lets
 * Robolectric build ADApplication and MainActivity from the manifest, opens each tab through the
 * bottom navigation, saves target/screens/<tab>.png and prints what each screen lists (also written
 * to target/screens/lists.txt).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    private val screens = File("target/screens").apply { mkdirs() }
    private val report = StringBuilder()

    @Test
    fun start() {
        val deviceFolder = Files.createTempDirectory("fan-device").toFile()
        val frame = MediaConfig.adConfigEnum.frameSize
        mapOf("PHOTO_001.bin" to 1, "PHOTO_002.bin" to 1, "PHOTO_003.bin" to 1, "VIDEO_001.bin" to 3, "VIDEO_002.bin" to 5)
                .forEach { (name, frames) -> File(deviceFolder, name).writeBytes(ByteArray((frame * frames).toInt())) }
        val device = FanDeviceStandIn().apply { start(deviceFolder, "a", "a") }
        try {
            Loopback.point()
            val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
            shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("fan-display") })
            val media = File(Environment.getExternalStorageDirectory(), "start-media")
            listOf("DCIM/Camera/IMG_001.png" to Color.RED, "DCIM/Camera/IMG_002.png" to Color.GREEN,
                    "DCIM/Camera/IMG_003.png" to Color.BLUE, "Pictures/Screenshots/SHOT_001.png" to Color.YELLOW,
                    "Pictures/Screenshots/SHOT_002.png" to Color.MAGENTA).forEach { (path, color) -> png(File(media, path), color) }
            mp4(File(media, "DCIM/Camera/VID_001.mp4"))
            val store = MediaStoreStandIn.register(media)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET)

            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            line("media: ${store.count()} files indexed under $media")
            line("device (${device.getResolution()}, folder $deviceFolder):")
            line("  photo: " + rows(activity, R.id.recycler) { it.childCount > 0 })
            screenshot(activity, "device")
            activity.findViewById<View>(R.id.fragment_radio_video).performClick()
            line("  video: " + rows(activity, R.id.recycler) { it.childCount > 0 && it.getChildAt(0).texts().any { t -> t.startsWith("VIDEO") } })
            screenshot(activity, "device-video")

            tab(activity, R.id.navigation_mobile)
            line("mobile (folders, counts): " + rows(activity, R.id.recycler_view) {
                it.childCount > 0 && (0 until it.childCount).all { i -> it.getChildAt(i).findViewById<ImageView>(R.id.miv_album_cover).drawable != null }
            })
            screenshot(activity, "mobile")

            tab(activity, R.id.navigation_camera)
            line("camera: " + activity.findViewById<ViewGroup>(R.id.center).texts())
            screenshot(activity, "camera")

            tab(activity, R.id.navigation_setting)
            line("setting: " + activity.findViewById<ViewGroup>(R.id.center).texts())
            screenshot(activity, "setting")
        } finally {
            device.stop()
            File(screens, "lists.txt").writeText(report.toString())
        }
    }

    private fun line(text: String) {
        println(text)
        report.append(text).append('\n')
    }

    private fun tab(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Waits (bounded) for the list to be filled by the app's IO work, then gives its rows' texts. */
    private fun rows(activity: Activity, id: Int, ready: (RecyclerView) -> Boolean): List<String> {
        var list = activity.findViewById<RecyclerView>(id)
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            idle()
            layout(activity)
            list = activity.findViewById(id)
            if (list != null && ready(list)) break
            Thread.sleep(50)
        }
        idle()
        layout(activity)
        return if (list == null) emptyList() else (0 until list.childCount).map { list.getChildAt(it).texts().joinToString(" ") }
    }

    private fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun idle() {
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
    }

    private fun layout(activity: Activity) {
        val decor = activity.window.decorView
        val metrics = activity.resources.displayMetrics
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
    }

    private fun screenshot(activity: Activity, name: String) {
        repeat(4) { idle() }
        layout(activity)
        val decor = activity.window.decorView
        decor.jumpDrawablesToCurrentState()
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        File(screens, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun png(file: File, color: Int) {
        file.parentFile.mkdirs()
        val bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(color)
        canvas.drawCircle(160f, 120f, 80f, Paint().apply { this.color = Color.WHITE })
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Two seconds of moving bars, MPEG-4 in MP4, 160x120 at 10 fps. */
    private fun mp4(file: File) {
        file.parentFile.mkdirs()
        val w = 160
        val h = 120
        val recorder = FFmpegFrameRecorder(file, w, h)
        recorder.format = "mp4"
        recorder.videoCodec = avcodec.AV_CODEC_ID_MPEG4
        recorder.pixelFormat = avutil.AV_PIX_FMT_YUV420P
        recorder.frameRate = 10.0
        recorder.start()
        for (i in 0 until 20) {
            val image = Frame(w, h, Frame.DEPTH_UBYTE, 3)
            val buffer = image.image[0] as ByteBuffer
            for (y in 0 until h) for (x in 0 until w) {
                val on = ((x + i * 8) / 20) % 2 == 0
                val p = y * image.imageStride + x * 3
                buffer.put(p, if (on) 255.toByte() else 0)
                buffer.put(p + 1, 0)
                buffer.put(p + 2, if (on) 0 else 255.toByte())
            }
            recorder.record(image, avutil.AV_PIX_FMT_BGR24)
        }
        recorder.stop()
        recorder.release()
    }
}
