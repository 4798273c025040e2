/*
 * Checks how pictures and videos become the .bin frame format for each AdConfigEnum.
 * convertPicture draws a square PNG in two colour halves and runs renderImage on its crop copy.
 * The tests then read packet headers and RGB triples back out of each line of the bin. video
 * writes an MPEG-4 clip with JavaCV and registers its duration and rotation with Robolectric's
 * MediaMetadataRetriever shadow, so VideoUtil.decodeVideo can be checked on frame counts,
 * frame-rate thinning and rotation. Further tests pin frameSize per config and the native padding
 * step.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import com.google.common.io.Files
import com.selleria.adplayer.TestHost
import com.selleria.adplayer.config.AdConfigEnum
import com.selleria.adplayer.config.CachePathConfig
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.config.getAdConfig
import com.selleria.adplayer.jni.NativeTool
import com.selleria.adplayer.presentation.view.activity.MainActivity
import com.selleria.adplayer.util.AndroidBmpUtil
import com.selleria.adplayer.util.BitmapCalcTool
import org.bytedeco.ffmpeg.global.avcodec
import org.bytedeco.ffmpeg.global.avutil
import org.bytedeco.javacv.FFmpegFrameGrabber
import org.bytedeco.javacv.FFmpegFrameRecorder
import org.bytedeco.javacv.Frame
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.awt.image.BufferedImage
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import javax.imageio.ImageIO

@OptIn(ExperimentalUnsignedTypes::class)
@RunWith(RobolectricTestRunner::class)
class ConversionTest {
    /**
     * A getter, so CachePathConfig.cachePath is read on each use rather than once when the test
     * object is built.
     */
    private val cache get() = File(CachePathConfig.cachePath)
    /**
     * Incremented per picture, so each conversion writes to a file name no earlier conversion
     * used.
     */
    private var stamp = 1_700_000_000_000L

    @Before
    fun setUp() {
        TestHost.pointAtLoopback()
        Robolectric.buildActivity(MainActivity::class.java) // the app's start loads native-tool
    }

    @After
    fun tearDown() {
        // Tests set MediaConfig.adConfigEnum globally, and resetting it to AD320 keeps later tests
        // from inheriting another config.
        MediaConfig.adConfigEnum = AdConfigEnum.AD320
    }

    /** Converts a picture (top half [top], bottom half [bottom]) as the fragments do; returns the .bin. */
    private fun convertPicture(config: AdConfigEnum, top: Int, bottom: Int = top): ByteArray {
        MediaConfig.adConfigEnum = config
        val n = config.resolution
        val cut = File(cache, "${stamp++}.png")
        ImageIO.write(BufferedImage(n, n, BufferedImage.TYPE_INT_RGB).apply {
            // Rows above the middle take top and the rest take bottom; for n = 320, rows 0 to 159
            // are top.
            for (y in 0 until n) for (x in 0 until n) setRGB(x, y, if (y < n / 2) top else bottom)
        }, "png", cut)
        val image = CachePathConfig.createCropImage(cut.path)
        Files.copy(cut, File(image.cropPath))
        renderImage(AndroidBmpUtil(), BitmapFactory.decodeFile(image.cropPath, BitmapFactory.Options()), image)
        return File(image.binPath).readBytes()
    }

    /**
     * Packs three bytes big-endian into one int, so bytes 0x12 0x34 0x56 give 0x123456, the same
     * form as the colours passed to convertPicture.
     */
    private fun rgb(bin: ByteArray, at: Int) = bin.copyOfRange(at, at + 3).fold(0) { c, b -> c shl 8 or (b.toInt() and 0xFF) }

    private fun bytes(bin: ByteArray, at: Int, n: Int) = bin.copyOfRange(at, at + n).map { it.toInt() and 0xFF }

    /** Packet starts within a line: one packet for V1, four for V2. */
    private fun packets(config: AdConfigEnum) = (0 until config.packSize).map { it * (config.resolution * 3 / config.packSize + 8) }

    /**
     * Records a w x h clip at fps with the given frame count, then registers duration and rotation
     * for its absolute path, so code querying MediaMetadataRetriever for that path gets them.
     */
    private fun video(file: File, w: Int, h: Int, fps: Int, frames: Int, rotation: Int = 0) {
        FFmpegFrameRecorder(file, w, h).apply {
            format = "mp4"; videoCodec = avcodec.AV_CODEC_ID_MPEG4; frameRate = fps.toDouble()
            start()
            val frame = Frame(w, h, Frame.DEPTH_UBYTE, 3)
            repeat(frames) { i ->
                val buf = frame.image[0] as ByteBuffer
                // Frame i fills every byte with i * 8, so consecutive frames differ.
                for (p in 0 until buf.capacity()) buf.put(p, (i * 8).toByte())
                record(frame, avutil.AV_PIX_FMT_BGR24)
            }
            stop(); release()
        }
        // lengthInTime is in microseconds, so dividing by 1000 gives the milliseconds stored as
        // the duration.
        val ms = FFmpegFrameGrabber(file).run { start(); lengthInTime.also { stop(); release() } } / 1000
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_DURATION, ms.toString())
        ShadowMediaMetadataRetriever.addMetadata(file.absolutePath, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation.toString())
    }

    @Test
    fun pictureConvertsToOneFrameWithItsPixelsInThePackets() {
        for ((config, colour) in listOf(AdConfigEnum.AD320 to 0x123456, AdConfigEnum.AD512 to 0xABCDEF)) {
            val bin = convertPicture(config, colour)
            // A picture yields exactly one frame of the config's frameSize.
            assertEquals(config.frameSize, bin.size.toLong())
            val line = config.resolution * 3 + config.headSize()
            val payload = config.resolution * 3 / config.packSize
            // Each packet is 8 header bytes plus an equal share of the line's pixels. If
            // resolution were 512 and packSize 4, packets would start at 0, 392, 784 and 1176 (384
            // payload bytes plus 8).
            for (j in 0 until config.dSize) for ((p, start) in packets(config).withIndex()) {
                val head = bytes(bin, j * line + start, 8)
                // AD320 headers carry the line index twice, as j and as j + 400, each
                // little-endian. Other configs carry the packet's payload offset in the line and
                // its payload length instead.
                if (config == AdConfigEnum.AD320) assertEquals(listOf(0x82, j and 0xFF, j shr 8, (j + 400) and 0xFF, (j + 400) shr 8, 0, 0, 0), head)
                else assertEquals(listOf(0x82, j and 0xFF, j shr 8, (p * payload) and 0xFF, (p * payload) shr 8, payload and 0xFF, payload shr 8, 0x04), head)
                // A one-colour picture must give that colour in every slot, whatever the mapping
                // from picture pixels to line positions.
                for (k in 0 until payload / 3) assertEquals(colour, rgb(bin, j * line + start + 8 + k * 3))
            }
        }
    }

    @Test
    fun videoConvertsEachFrameAndIsCopiedToTheCache() {
        val clip = File(cache, "clip.mp4").also { video(it, 320, 240, 10, 10) }
        // The .png path only names the outputs; no file is written there.
        val path = VideoUtil.decodeVideo(File(cache, "1700000000000.png").path, clip.path, null)
        // Ten frames at 10 fps, none dropped, so the bin is ten AD320 frames long.
        assertEquals(AdConfigEnum.AD320.frameSize * 10, File(path.binPath).length())
        assertEquals(File(cache, "adplay/video/crop"), File(path.videoPath).parentFile)
        // The crop directory gets a byte-for-byte copy of the source clip.
        assertArrayEquals(clip.readBytes(), File(path.videoPath).readBytes())
    }

    @Test
    fun everyResolutionFillsItsFrameWithTheUpperRayFirst() {
        val top = 0xFF0000
        val bottom = 0x0000FF
        for (config in AdConfigEnum.values()) {
            // A status string whose third field is AD plus the resolution must parse to this
            // config.
            assertEquals(config, getAdConfig("a:b:AD${config.resolution}:d:OK"))
            // frameSize must equal dSize lines, each of resolution RGB triples plus headSize
            // bytes.
            assertEquals(config.dSize.toLong() * (config.resolution * 3 + config.headSize()), config.frameSize)
            // BitmapCalcTool.destErrorCount is global, so comparing it before and after shows this
            // conversion added no errors.
            val errors = BitmapCalcTool.destErrorCount
            val bin = convertPicture(config, top, bottom)
            assertEquals(config.frameSize, bin.size.toLong())
            assertEquals(errors, BitmapCalcTool.destErrorCount)
            val line = config.resolution * 3 + config.headSize()
            val half = config.resolution / 2
            val starts = packets(config)
            for (j in listOf(100, 300)) for (k in 1 until half) {
                // a line is the ray up from the centre then the opposite ray, each ray in packSize/2 packets
                val perPacket = half * 2 / config.packSize
                // Pixel k of the upward ray sits in packet k / perPacket at slot k % perPacket.
                // With perPacket 80, k = 90 lands in packet 1, slot 10.
                val up = j * line + starts[k / perPacket] + 8 + (k % perPacket) * 3
                // The downward ray follows in the same line, so its pixel k has index half + k.
                val down = j * line + starts[(half + k) / perPacket] + 8 + ((half + k) % perPacket) * 3
                // The upward ray crosses the top half of the picture, so it must carry top, while
                // the downward ray must carry bottom.
                assertEquals("$config j=$j k=$k", top, rgb(bin, up))
                assertEquals("$config j=$j k=$k", bottom, rgb(bin, down))
            }
        }
        // Pins the three configs' frameSize, in declaration order, to the MediaConfig constants.
        assertEquals(listOf(MediaConfig.MEDIA_SIZE_FRAME_320, MediaConfig.MEDIA_SIZE_FRAME_512, MediaConfig.MEDIA_SIZE_FRAME_704),
                AdConfigEnum.values().map { it.frameSize })
    }

    @Test
    fun nativeStepPadsToWholeLinesAndFailsOnAMissingFile() {
        val input = File(cache, "part.bin").apply { writeBytes(ByteArray(1000) { 7 }) }
        val out = File(cache, "whole.bin")
        // renderFunction returns the output path when it succeeds.
        assertEquals(out.path, NativeTool().renderFunction(input.path, out.path, 320, 8))
        // With resolution 320 and header 8, a line is 320 * 3 + 8 = 968 bytes, so 1000 bytes pad
        // up to two whole lines, 1936 bytes.
        assertEquals(2 * 968, out.readBytes().size)
        // Input bytes keep their place, and the padding is zeros.
        assertTrue(out.readBytes().withIndex().all { (i, b) -> b.toInt() == (if (i < 1000) 7 else 0) })
        // A missing input must surface as IOException.
        val thrown = runCatching { NativeTool().renderFunction(File(cache, "none.bin").path, out.path, 320, 8) }.exceptionOrNull()
        assertTrue("$thrown", thrown is IOException)
    }

    @Test
    fun videoOver20FramesASecondDropsEvenFramesAndRotatedVideoIsCropped() {
        val fast = File(cache, "fast.mp4").also { video(it, 320, 240, 30, 30) }
        val path = VideoUtil.decodeVideo(File(cache, "1700000000001.png").path, fast.path, null)
        // 30 fps: the frame step is 10, and even frames are dropped while the count is at most 10
        assertEquals(AdConfigEnum.AD320.frameSize * 19, File(path.binPath).length())
        // The rotated clip is converted under AD512, and tearDown puts AD320 back.
        MediaConfig.adConfigEnum = AdConfigEnum.AD512
        val turned = File(cache, "turned.mp4").also { video(it, 320, 240, 10, 10, 90) }
        // This overload takes the extra arguments 0 and 100, and with a 90-degree rotation all ten
        // frames must still each give one AD512 frame.
        val turnedPath = VideoUtil.decodeVideo(File(cache, "1700000000002.png").path, turned.path, 0, 100, null)
        assertEquals(AdConfigEnum.AD512.frameSize * 10, File(turnedPath.binPath).length())
    }
}
