/*
 * Turns a video into a binary file of per-frame renders. Frames come from an FFmpegFrameGrabber,
 * and some are dropped when the video runs above 20 frames per second. Each kept frame is scaled
 * and cut to a square, handed to renderVideo, and the bytes left in binTmpPath are appended to
 * binPath. The source video is then copied to videoPath, and the VideoPath is returned.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import com.selleria.adplayer.config.CachePathConfig
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.config.VideoPath
import com.selleria.adplayer.util.AndroidBmpUtil
import com.selleria.adplayer.util.BitmapUtil
import com.google.common.io.Files

import java.io.File
import java.io.FileOutputStream

import org.bytedeco.javacv.AndroidFrameConverter
import org.bytedeco.javacv.FFmpegFrameGrabber

object VideoUtil {

    fun decodeVideo(cutPath: String, path: String, listener: FrameProgressLister?): VideoPath {
        return decodeVideo(cutPath, path, 0, 0, listener)
    }

    /**
     * For non-square frames, x and y place the square crop inside the scaled frame. x plus
     * resolution must fit the scaled width and y plus resolution the scaled height, or
     * Bitmap.createBitmap throws.
     */
    fun decodeVideo(cutPath: String, path: String, x: Int, y: Int, listener: FrameProgressLister?): VideoPath {
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(File(path).absolutePath)
        val metadata = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        // A missing rotation key counts as no rotation.
        val rotate: Int = metadata?.toInt() ?: 0
        val frame = mmr.frameAtTime
        mmr.release()
        val utils = AndroidBmpUtil()
        val videoPath = CachePathConfig.createVideoPath(cutPath, path)
        val file = File(videoPath.binPath)
        if (!file.exists()) {
            file.createNewFile()
        }
        // Opening the stream truncates any older bin file, so each call rewrites it from the first
        // frame.
        val outStream = FileOutputStream(file)

        val grabber = FFmpegFrameGrabber.createDefault(path)
        grabber.start()
        val lengthInFrames = grabber.lengthInFrames
        // Microseconds to whole seconds. A clip shorter than one second counts as one, because the
        // frame count is divided by this.
        val duration = (grabber.lengthInTime / 1000 / 1000).coerceAtLeast(1)
        println("##################################" + " " + lengthInFrames + " " + duration)
        // This is frames per second, rounded down. For example, 900 frames over 30 s gives 30, so
        // skipFrames is 10.
        val srcSkipFrames = lengthInFrames / duration
        val skipFrames=if(srcSkipFrames>20) (srcSkipFrames-20).toInt() else 0
        var count = 0
        for (i in 0 until lengthInFrames) {
            listener?.frameProgress(i * 100 / lengthInFrames)
            // The frame is grabbed before the skip test, so dropped frames still advance the
            // grabber.
            val javaCVFrame = grabber.grabImage()

            if(skipFrames>0){
                // Each block of srcSkipFrames frames restarts the count. With 30 fps and
                // skipFrames 10, even frames 30 through 50 are dropped while count goes from 0 to
                // 10, so 11 of every 30 frames go. Frame 0 is never dropped.
                if((i%srcSkipFrames.toInt())==0){
                    count=0
                }
                //每秒多于20帧时隔帧跳过多余的帧
                if(count<=skipFrames && (i%2)==0 && i>0){
                    count++
                    println("********************************************")
                    continue
                }
            }

            val converter = AndroidFrameConverter()
            val bitmap = converter.convert(javaCVFrame)
            // A null conversion drops the frame without writing anything for it.
            if (bitmap == null) {
                println("==========================================")
                continue
            }
            var newBitmap: Bitmap = bitmap
            //视频暂不处理圆边压缩 都做裁剪
            run {
                // Non-square frames are rotated first. Portrait frames are then scaled to the
                // square width with a fixed 320:569 height. Landscape frames get the square height
                // and keep their ratio: with resolution 240, 1920x1080 becomes 426x240.
                if (bitmap.width != bitmap.height) {
                    if (rotate > 0) {
                        newBitmap = BitmapUtil.rotateImage(bitmap, rotate)
                    }
                    var tempWidth = MediaConfig.adConfigEnum.resolution
                    var tempHeight = MediaConfig.adConfigEnum.resolution * 569 / 320
                    if (newBitmap.width > newBitmap.height) {
                        tempWidth = newBitmap.width * MediaConfig.adConfigEnum.resolution / newBitmap.height
                        tempHeight = MediaConfig.adConfigEnum.resolution
                    }
                    val tempBitmap = Bitmap.createScaledBitmap(newBitmap, tempWidth, tempHeight, false)
                    if (i == 0) saveImg(tempBitmap, "bbbbb")
                    // The intermediate bitmap is recycled only when scaling produced a new one, so
                    // the bitmap still in use is not freed.
                    if (newBitmap != tempBitmap) newBitmap.recycle()
                    newBitmap =
                        Bitmap.createBitmap(tempBitmap, x, y, MediaConfig.adConfigEnum.resolution, MediaConfig.adConfigEnum.resolution)
                    if (i == 0) saveImg(newBitmap, "ccccc")
                    if (tempBitmap != newBitmap) tempBitmap.recycle()
                } else if (bitmap.width == bitmap.height) {
                    val scaledBitmap = Bitmap.createScaledBitmap(
                        newBitmap,
                        MediaConfig.adConfigEnum.resolution, MediaConfig.adConfigEnum.resolution, false
                    )
                    if (i == 0) saveImg(scaledBitmap, "bbbbb")
                    if (newBitmap != scaledBitmap) bitmap.recycle()
                    newBitmap = scaledBitmap
                }
            }
            if (i == 0) saveImg(newBitmap, "aaaaa")
            renderVideo(utils, newBitmap, videoPath)
            // The temp file is read back whole for every frame, so binPath holds the renders
            // joined in frame order.
            outStream.write(File(videoPath.binTmpPath).readBytes())
            newBitmap.recycle()
        }
        grabber.stop()
        outStream.close()
        Files.copy(File(path), File(videoPath.videoPath))
        return videoPath
    }

    /**
     * Receives i*100/lengthInFrames before each frame, so values run from 0 up to at most 99.
     */
    interface FrameProgressLister {
        fun frameProgress(progress: Int)
    }

    private fun saveImg(cropBitmap: Bitmap, name: String) {
    }
}
