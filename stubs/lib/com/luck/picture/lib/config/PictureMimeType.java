/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib): media kinds (all, image,
 * video, audio), MIME type tests, and the naming rule of a video's first-frame picture: the app
 * saves the frame of `dir/name.ext` as `dir/name(ext).png`; createImageType gives such a frame
 * the video's MIME type and parsePath turns it back into `dir/name.ext`.
 */
package com.luck.picture.lib.config;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "3g2", "mkv", "webm", "avi", "mov", "m4v", "mpg", "mpeg", "ts", "flv",
            "wmv", "rm", "rmvb", "asf"));

    public static int ofAll() {
        return PictureConfig.TYPE_ALL;
    }

    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }

    public static int ofVideo() {
        return PictureConfig.TYPE_VIDEO;
    }

    public static int ofAudio() {
        return PictureConfig.TYPE_AUDIO;
    }

    /** PictureConfig.TYPE_VIDEO for "video/...", TYPE_AUDIO for "audio/...", else TYPE_IMAGE. */
    public static int pictureToVideo(String pictureType) {
        if (pictureType != null) {
            if (pictureType.startsWith("video")) {
                return PictureConfig.TYPE_VIDEO;
            }
            if (pictureType.startsWith("audio")) {
                return PictureConfig.TYPE_AUDIO;
            }
        }
        return PictureConfig.TYPE_IMAGE;
    }

    public static boolean isVideo(String pictureType) {
        return pictureType != null && pictureType.startsWith("video");
    }

    public static boolean isImage(String pictureType) {
        return pictureType != null && pictureType.startsWith("image");
    }

    /**
     * MIME type of a file from its name: a video's frame `name(ext).png` gives the video's type
     * ("video/mp4"), any other name the image type of its extension ("image/png", "image/jpeg").
     */
    public static String createImageType(String path) {
        String videoExt = frameVideoExtension(path);
        if (videoExt != null) {
            return videoMimeType(videoExt);
        }
        String ext = extension(path);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "":
                return "image/jpeg";
            case "bmp":
                return "image/bmp";
            default:
                return "image/" + ext;
        }
    }

    /** `dir/name(ext).png` -> `dir/name.ext`; any other path is returned unchanged. */
    public static String parsePath(String path) {
        String videoExt = frameVideoExtension(path);
        if (videoExt == null) {
            return path;
        }
        String base = path.substring(0, path.lastIndexOf('.'));
        return base.substring(0, base.lastIndexOf('(')) + "." + videoExt;
    }

    /** Duration of a local video in milliseconds, 0 when it cannot be read. */
    public static long getLocalVideoDuration(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoPath);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0L : Long.parseLong(duration.trim());
        } catch (Exception e) {
            return 0L;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    /**
     * The `ext` of a frame name `name(ext).png`, or null when path is not such a name. ext must be
     * a known video extension or the video `name.ext` must exist next to the frame, so that an
     * ordinary "photo(1).png" stays an image.
     */
    static String frameVideoExtension(String path) {
        if (path == null) {
            return null;
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash) {
            return null;
        }
        String base = path.substring(0, dot);
        int open = base.lastIndexOf('(');
        if (!base.endsWith(")") || open <= slash + 1) {
            return null;
        }
        String inner = base.substring(open + 1, base.length() - 1);
        if (inner.isEmpty() || !inner.matches("[A-Za-z0-9]{1,8}")) {
            return null;
        }
        if (VIDEO_EXTENSIONS.contains(inner.toLowerCase(Locale.ROOT))) {
            return inner;
        }
        return new File(base.substring(0, open) + "." + inner).exists() ? inner : null;
    }

    private static String videoMimeType(String ext) {
        switch (ext.toLowerCase(Locale.ROOT)) {
            case "3gp":
                return "video/3gpp";
            case "3g2":
                return "video/3gpp2";
            case "mkv":
                return "video/x-matroska";
            case "avi":
                return "video/avi";
            case "mov":
                return "video/quicktime";
            case "m4v":
                return "video/x-m4v";
            case "ts":
                return "video/mp2ts";
            case "mpg":
                return "video/mpeg";
            default:
                return "video/" + ext.toLowerCase(Locale.ROOT);
        }
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }
}
