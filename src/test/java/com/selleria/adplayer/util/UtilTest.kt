/*
 * Checks LocaleUtil and BitmapUtil under Robolectric. The locale test stores the language
 * preference and switches by it. "zh-CN" gives Locale("zh", "CN"), while "auto", or an empty tag
 * passed to switchLocale, gives the JVM default. The bitmap test writes JPEGs with an EXIF
 * orientation. It expects handleSamplingAndRotationBitmap to shrink large images and turn them by
 * that orientation, for both a file Uri and a MediaStore content Uri.
 */
package com.selleria.adplayer.util

import android.content.ContentUris
import android.media.ExifInterface
import android.net.Uri
import android.preference.PreferenceManager
import android.provider.MediaStore
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.host.MediaStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.util.Locale
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class UtilTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun localeFollowsTheSettingAndEmptyOrAutoKeepsTheDefault() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.edit().putString(Constant.Preference.LANGUAGE_SETTING, "zh-CN").commit()
        LocaleUtil.switchSettingLocale(context)
        assertEquals(Locale("zh", "CN"), LocaleUtil.getCurrentLocale(context))
        preferences.edit().putString(Constant.Preference.LANGUAGE_SETTING, "auto").commit()
        LocaleUtil.switchSettingLocale(context)
        assertEquals(Locale.getDefault(), LocaleUtil.getCurrentLocale(context))
        LocaleUtil.switchLocale(context, "zh-CN")
        LocaleUtil.switchLocale(context, "")
        // An empty tag must reset the configuration's locale to the default, even right after
        // zh-CN was applied.
        assertEquals(Locale.getDefault(), context.resources.configuration.locale)
    }

    /**
     * Each call makes its own temp folder, so registering that folder below indexes only the one
     * photo.
     */
    private fun jpeg(w: Int, h: Int, orientation: Int): Uri {
        val file = File(Files.createTempDirectory("bitmap").toFile(), "photo.jpg")
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", file)
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$orientation"); saveAttributes() }
        return Uri.fromFile(file)
    }

    @Test
    fun bitmapIsSampledNearTheLimitAndTurnedByItsExif() {
        // 1280x640 is sampled by 2 to 640x320, and the 90° turn swaps it to 320x640.
        val turned = BitmapUtil.handleSamplingAndRotationBitmap(context, jpeg(1280, 640, ExifInterface.ORIENTATION_ROTATE_90))
        assertEquals(320 to 640, turned.width to turned.height)
        // A small upright image comes back at its own size.
        val upright = BitmapUtil.handleSamplingAndRotationBitmap(context, jpeg(300, 200, ExifInterface.ORIENTATION_NORMAL))
        assertEquals(300 to 200, upright.width to upright.height)
        // 8000x400 is cut by 4 to 2000x100; a 180° turn keeps width and height.
        val panorama = BitmapUtil.handleSamplingAndRotationBitmap(context, jpeg(8000, 400, ExifInterface.ORIENTATION_ROTATE_180))
        assertEquals(2000 to 100, panorama.width to panorama.height)
        MediaStoreStandIn.register(File(jpeg(1280, 640, ExifInterface.ORIENTATION_ROTATE_90).path!!).parentFile)
        val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The first row is that photo, since its folder holds nothing else.
        val id = context.contentResolver.query(images, arrayOf("_id"), null, null, null)!!.use { it.moveToFirst(); it.getLong(0) }
        // Through the content Uri, the same rotated 1280x640 JPEG must give the same 320x640 as
        // through a file Uri.
        val stored = BitmapUtil.handleSamplingAndRotationBitmap(context, ContentUris.withAppendedId(images, id))
        assertEquals(320 to 640, stored.width to stored.height)
    }
}
