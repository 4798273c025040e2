/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib): the fluent options of
 * PictureSelector.openGallery; forResult opens PictureSelectorActivity, whose picks come back to
 * onActivityResult (read them with PictureSelector.obtainMultipleResult). With enableCrop each
 * picture (a video: its first frame) is cut to withAspectRatio, scaled to cropWH and written as
 * `<epoch millis>.png` (LocalMedia.cutPath, offsetX/offsetY set).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final PictureSelectionConfig config = new PictureSelectionConfig();

    PictureSelectionModel(PictureSelector selector, int mimeType) {
        this.selector = selector;
        config.mimeType = mimeType;
    }

    /** Kept for the caller's sake; the stand-in screens use the theme of their manifest entry. */
    public PictureSelectionModel theme(int themeStyleId) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        config.enableCrop = enableCrop;
        return this;
    }

    /** Crops are always written as PNG; the value is not used. */
    public PictureSelectionModel imageFormat(String suffixType) {
        return this;
    }

    /** The stand-in always crops the centred rectangle; this value, the crop frame's and the drag's are not used. */
    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        config.aspectRatioX = aspectRatioX;
        config.aspectRatioY = aspectRatioY;
        return this;
    }

    /** Size of every crop in pixels. */
    public PictureSelectionModel cropWH(int cropWidth, int cropHeight) {
        config.cropWidth = cropWidth;
        config.cropHeight = cropHeight;
        return this;
    }

    public PictureSelectionModel isDragFrame(boolean isDragFrame) {
        return this;
    }

    /** Opens the picker; the picks arrive in onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureConfig.EXTRA_SELECT_CONFIG, config);
        Fragment fragment = selector.getFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
