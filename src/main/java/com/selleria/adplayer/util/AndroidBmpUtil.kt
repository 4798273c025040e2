package com.selleria.adplayer.util

import android.graphics.Bitmap

/**
 * Turns a Bitmap into packed 24-bit pixels for BitmapCalcTool.
 */
class AndroidBmpUtil {

    /**
     * Returns the pixels as 3 bytes each (R, G, B; alpha dropped), rows of bitmap.width pixels from
     * the top row down, so pixel (x, y) starts at (y * width + x) * 3 — the layout
     * BitmapCalcTool.cartesianSamplePolar reads. A 2×1 bitmap of red then blue gives
     * FF 00 00 00 00 FF. Every caller passes null as path, and no BMP copy is written.
     */
    fun toRGB(bitmap: Bitmap, path: String?): ByteArray {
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
        return rgb
    }
}
