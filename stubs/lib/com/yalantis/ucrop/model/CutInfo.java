/*
 * Stand-in for the uCrop library (com.yalantis.ucrop), multi-crop variant: the result of cropping
 * one picture. path is the picture that was cropped, cutPath the written crop
 * (`<epoch millis>.png`), offsetX/offsetY the crop's top-left corner measured in the source scaled
 * so that its short side equals the crop's short side (the frame geometry VideoUtil uses).
 */
package com.yalantis.ucrop.model;

import java.io.Serializable;

public class CutInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private String cutPath;
    private int offsetX;
    private int offsetY;

    public CutInfo(String path, String cutPath, int offsetX, int offsetY) {
        this.path = path;
        this.cutPath = cutPath;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
