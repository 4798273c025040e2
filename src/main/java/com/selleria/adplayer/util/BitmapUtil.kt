package com.selleria.adplayer.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.support.media.ExifInterface
import android.net.Uri
import java.io.IOException

/**
 * Scales an image Uri to roughly 320x320 and applies its EXIF rotation. The result may be a new
 * bitmap.
 */
object BitmapUtil {
    @Throws(IOException::class)
    fun handleSamplingAndRotationBitmap(context: Context, selectedImage:Uri): Bitmap {
        val MAX_HEIGHT = 320
        val MAX_WIDTH = 320


        // First decode with inJustDecodeBounds=true to check dimensions
        val options = BitmapFactory.Options()
        // A bounds-only decode returns no bitmap. It only fills outWidth and outHeight, so no
        // pixel memory is spent.
        options.inJustDecodeBounds = true
        // openInputStream may return null. The !! on the next use then throws.
        var imageStream = context.getContentResolver().openInputStream(selectedImage)
        BitmapFactory.decodeStream(imageStream, null, options)
        // The first decode consumed this stream, so a fresh stream is opened for the real decode.
        imageStream!!.close()

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        imageStream = context.getContentResolver().openInputStream(selectedImage)
        var img = BitmapFactory.decodeStream(imageStream, null, options)
        imageStream!!.close()

        // Orientation is read from the Uri's own data, not from the decoded stream.
        return rotateImageIfRequired(context, img,selectedImage)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Images already within 320x320 keep a sample size of 1.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            // Math.round can give a ratio below the true one. For example, 330/320 rounds to 1.
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio


            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into the memory allocation of the
            // device. In this case we need to keep increasing the inSampleSize
            // until the image fits into the memory allocation.
            val totalPixels = (width * height).toFloat()
            // Anything more than 2x the requested pixels we'll sample down further
            val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()
            // For a panorama of 8000x400, the ratios round to 1 and 25, so the start value is 1.
            // The cap is 204800 pixels, and 3200000/16 = 200000 first fits, giving 4.
            // BitmapFactory may still round this down to a power of two.
            while (totalPixels / (inSampleSize * inSampleSize)> totalReqPixelsCap) {
                inSampleSize++
            }
        }
        return inSampleSize
    }

    @Throws(IOException::class)
    fun rotateImageIfRequired(context: Context, img:Bitmap, selectedImage:Uri):Bitmap {
        // A content Uri has no file path, so the EXIF data is read through the resolver.
        val ei = context.getContentResolver().openInputStream(selectedImage)!!.use { ExifInterface(it) }

        return rotateImageIfRequired(img , ei)
    }

    @Throws(IOException::class)
    fun rotateImageIfRequired(img:Bitmap, path:String):Bitmap {
        return rotateImageIfRequired(img, ExifInterface(path))
    }

    fun rotateImageIfRequired(img:Bitmap, ei:ExifInterface):Bitmap {
        val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

        // Mirrored and unknown orientations return the input bitmap unchanged.
        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(img, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(img, 180)
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(img, 270)
            else -> img
        }
    }

    fun rotateImage(img:Bitmap, degree:Int):Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // For 90 and 270 the width and height are swapped. Filtering smooths the resampled pixels.
        val rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true)
        // The source is recycled, so callers must not touch img after this returns.
        img.recycle()

        return rotatedImg
    }
}
