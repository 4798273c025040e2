/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib): one picked or listed media
 * file. path is the original file, cutPath the cropped picture (`<epoch millis>.png`) with the
 * crop's offsets, pictureType the MIME type ("image/png", "video/mp4"...), mimeType the kind
 * (PictureMimeType.ofImage()/ofVideo()...), duration in milliseconds; the width and height its
 * makers pass are not read. Serializable, because the app passes lists of it in Bundles.
 */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String cutPath;
    private long duration;
    private boolean isCut;
    private int mimeType;
    private String pictureType;
    private int offsetX;
    private int offsetY;

    public LocalMedia() {
    }

    public LocalMedia(String path, long duration, int mimeType, String pictureType, int width, int height) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    /** Same as the long form; the media loader passes the duration column read as an int. */
    public LocalMedia(String path, int duration, int mimeType, String pictureType, int width, int height) {
        this(path, (long) duration, mimeType, pictureType, width, height);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    /** MIME type such as "image/png"; never null (empty when unknown). */
    public String getPictureType() {
        return pictureType == null ? "" : pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }
}
