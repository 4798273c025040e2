/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib): file helpers of the picker.
 * The picker's temporary files (crops named `<epoch millis>.png`) are written straight into the
 * app's external cache folder (getDiskCacheDir); deleteExternalCacheDirFile removes those loose
 * files and leaves every sub-folder alone. Camera pictures go to
 * `<external files dir>/<outputCameraPath>/IMG_<epoch millis>.<format>`.
 */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /** The folder of the picker's temporary files: the external cache dir, else the cache dir. */
    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes the files lying directly in the external cache dir (not its sub-folders). */
    public static void deleteExternalCacheDirFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Creates the parent folders of a new camera picture and returns its file (not created):
     * `<external files dir, else files dir>/<outputCameraPath>/IMG_<epoch millis>.<format>`.
     * type is the media kind (PictureMimeType.ofImage()/ofVideo()); a video defaults to mp4.
     */
    public static File createCameraFile(Context context, int type, String outputCameraPath, String format) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = outputCameraPath == null || outputCameraPath.isEmpty()
                ? root : new File(root, outputCameraPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String ext = format;
        if (ext == null || ext.isEmpty()) {
            ext = type == 2 ? "mp4" : "jpg";
        }
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        String prefix = type == 2 ? "VID_" : "IMG_";
        return new File(folder, prefix + System.currentTimeMillis() + "." + ext.toLowerCase(Locale.ROOT));
    }

    /** Clockwise rotation in degrees stored in a picture's EXIF data (0 when none). */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The bitmap turned clockwise by angle degrees (the same bitmap for 0 or null). */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Writes the bitmap over file: PNG for a .png name, else JPEG at quality 100. */
    public static void saveBitmapFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(format, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
    }
}
