/*
 * Stand-in for the uCrop library (com.yalantis.ucrop), multi-crop variant: the result of cropping
 * one picture. path is the picture that was cropped, cutPath the written crop
 * (`<epoch millis>.png`), offsetX/offsetY the crop's top-left corner measured in the source scaled
 * so that its short side equals the crop's short side (the frame geometry VideoUtil uses),
 * imageWidth/imageHeight the crop's size.
 */
package com.yalantis.ucrop.model;

import java.io.Serializable;

public class CutInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String cutPath;
    private int offsetX;
    private int offsetY;
    private int imageWidth;
    private int imageHeight;

    public CutInfo() {
    }

    public CutInfo(String path, String cutPath, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        this.path = path;
        this.cutPath = cutPath;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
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

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
