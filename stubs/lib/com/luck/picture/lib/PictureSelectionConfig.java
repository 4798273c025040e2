/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib): the options the picker screen
 * is opened with (media kind, crop on/off, crop aspect ratio and result size).
 */
package com.luck.picture.lib;

import com.luck.picture.lib.config.PictureConfig;

import java.io.Serializable;

public class PictureSelectionConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mimeType = PictureConfig.TYPE_ALL;
    public boolean enableCrop;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public int cropWidth;
    public int cropHeight;
}
