package com.selleria.adplayer.util

import android.graphics.Bitmap
import java.io.FileOutputStream
import java.io.IOException

/**
 * Turns a Bitmap into packed 24-bit pixels for BitmapCalcTool, and can keep a copy as a BMP file.
 */
class AndroidBmpUtil {

    /**
     * Returns the pixels as 3 bytes each (R, G, B; alpha dropped), rows of bitmap.width pixels from
     * the top row down, so pixel (x, y) starts at (y * width + x) * 3 — the layout
     * BitmapCalcTool.cartesianSamplePolar reads. A 2×1 bitmap of red then blue gives
     * FF 00 00 00 00 FF. When path is not null the same picture is also written there as a 24-bit
     * BMP file.
     */
    @Throws(IOException::class)
    fun saveRGB(bitmap: Bitmap, path: String?): ByteArray {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val rgb = ByteArray(width * height * 3)
        var i = 0
        for (color in pixels) {
            rgb[i++] = (color shr 16 and 0xFF).toByte()
            rgb[i++] = (color shr 8 and 0xFF).toByte()
            rgb[i++] = (color and 0xFF).toByte()
        }
        if (path != null) {
            saveBmp(rgb, width, height, path)
        }
        return rgb
    }

    /**
     * BMP keeps rows bottom-up, pixels as B, G, R, and each row padded to a multiple of 4 bytes.
     */
    @Throws(IOException::class)
    private fun saveBmp(rgb: ByteArray, width: Int, height: Int, path: String) {
        val rowBytes = width * 3
        val padding = (4 - rowBytes % 4) % 4
        val imageSize = (rowBytes + padding) * height
        val fileSize = BMP_HEADER_SIZE + imageSize
        val out = ByteArray(fileSize)
        // BITMAPFILEHEADER
        out[0] = 'B'.code.toByte()
        out[1] = 'M'.code.toByte()
        writeInt(out, 2, fileSize)
        writeInt(out, 10, BMP_HEADER_SIZE)
        // BITMAPINFOHEADER
        writeInt(out, 14, 40)
        writeInt(out, 18, width)
        writeInt(out, 22, height)
        writeShort(out, 26, 1)
        writeShort(out, 28, 24)
        writeInt(out, 34, imageSize)
        writeInt(out, 38, PIXELS_PER_METER)
        writeInt(out, 42, PIXELS_PER_METER)
        var ptr = BMP_HEADER_SIZE
        for (row in height - 1 downTo 0) {
            var src = row * rowBytes
            for (x in 0 until width) {
                out[ptr++] = rgb[src + 2]
                out[ptr++] = rgb[src + 1]
                out[ptr++] = rgb[src]
                src += 3
            }
            ptr += padding
        }
        FileOutputStream(path).use { it.write(out) }
    }

    private fun writeInt(buf: ByteArray, offset: Int, value: Int) {
        buf[offset] = (value and 0xFF).toByte()
        buf[offset + 1] = (value shr 8 and 0xFF).toByte()
        buf[offset + 2] = (value shr 16 and 0xFF).toByte()
        buf[offset + 3] = (value shr 24 and 0xFF).toByte()
    }

    private fun writeShort(buf: ByteArray, offset: Int, value: Int) {
        buf[offset] = (value and 0xFF).toByte()
        buf[offset + 1] = (value shr 8 and 0xFF).toByte()
    }

    companion object {
        private const val BMP_HEADER_SIZE = 54
        // 72 dpi
        private const val PIXELS_PER_METER = 2835
    }
}
