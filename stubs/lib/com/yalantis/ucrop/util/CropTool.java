/*
 * Stand-in for the uCrop library (com.yalantis.ucrop): the cropping itself, shared by the
 * multi-crop screen and the picker. A picture is cut to the largest centred rectangle of the asked
 * aspect ratio, scaled to the asked result size and written as `<epoch millis>.png` into the
 * picker's cache folder (PictureFileUtils.getDiskCacheDir); a video's first frame can be saved as
 * a picture to crop in the same way.
 */
package com.yalantis.ucrop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import com.luck.picture.lib.tools.PictureFileUtils;
import com.yalantis.ucrop.model.CutInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CropTool {

    private static long lastName;

    private CropTool() {
    }

    /** The largest area of the given width/height ratio in the centre of a width x height picture. */
    public static Rect centre(int width, int height, float ratio) {
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.min(width, Math.round(height * ratio));
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    /**
     * Crops the picture at path. aspectX:aspectY is the crop's shape (a square when either is not
     * positive, or the shape of maxWidth:maxHeight when those are given); maxWidth x maxHeight the
     * result size (the crop's own size when not positive).
     */
    public static CutInfo crop(Context context, String path, float aspectX, float aspectY,
                               int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot read picture " + path);
        }
        float ratio;
        if (aspectX > 0 && aspectY > 0) {
            ratio = aspectX / aspectY;
        } else if (maxWidth > 0 && maxHeight > 0) {
            ratio = (float) maxWidth / maxHeight;
        } else {
            ratio = 1f;
        }
        // Decode no larger than needed: the crop's short side stays at least the result's.
        int wanted = Math.max(1, Math.max(maxWidth, maxHeight));
        int sample = 1;
        while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= wanted) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            throw new IOException("Cannot decode picture " + path);
        }
        int degree = PictureFileUtils.readPictureDegree(path);
        if (degree != 0) {
            Bitmap rotated = PictureFileUtils.rotaingImageView(degree, source);
            if (rotated != source) {
                source.recycle();
            }
            source = rotated;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Rect centre = centre(width, height, ratio);
        int cropWidth = centre.width();
        int cropHeight = centre.height();
        int left = centre.left;
        int top = centre.top;

        int outWidth = cropWidth;
        int outHeight = cropHeight;
        if (maxWidth > 0 && maxHeight > 0) {
            float scale = Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight);
            outWidth = Math.max(1, Math.round(cropWidth * scale));
            outHeight = Math.max(1, Math.round(cropHeight * scale));
            if (Math.abs(outWidth - maxWidth) <= 1) {
                outWidth = maxWidth;
            }
            if (Math.abs(outHeight - maxHeight) <= 1) {
                outHeight = maxHeight;
            }
        }
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, centre,
                new RectF(0, 0, outWidth, outHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        source.recycle();

        // Offsets in the source scaled so that its short side equals the result's short side.
        float toResult = (float) Math.min(outWidth, outHeight) / Math.min(width, height);
        int offsetX = (int) Math.floor(left * toResult);
        int offsetY = (int) Math.floor(top * toResult);

        File out = newCropFile(context);
        writePng(result, out);
        result.recycle();
        return new CutInfo(path, out.getAbsolutePath(), offsetX, offsetY);
    }

    /**
     * Saves the first frame of a video as a PNG in the picker's cache folder and returns its path;
     * null when the frame cannot be read.
     */
    public static String saveFirstFrame(Context context, String videoPath) throws IOException {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            mmr.setDataSource(videoPath);
            frame = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC);
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
        if (frame == null) {
            return null;
        }
        File out = new File(PictureFileUtils.getDiskCacheDir(context), "frame-" + System.nanoTime() + ".png");
        writePng(frame, out);
        frame.recycle();
        return out.getAbsolutePath();
    }

    /**
     * A new file `<epoch millis>.png` in the cache folder, its name unique within the process and at least one
     * second after the previous one, since the app names its cache files by the crop's second.
     */
    public static synchronized File newCropFile(Context context) {
        File dir = new File(PictureFileUtils.getDiskCacheDir(context));
        long name = Math.max(System.currentTimeMillis(), lastName + 1000);
        File file = new File(dir, name + ".png");
        while (file.exists()) {
            name++;
            file = new File(dir, name + ".png");
        }
        lastName = name;
        return file;
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
            out.flush();
        } finally {
            BitmapLoadUtils.close(out);
        }
    }
}
