/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib): request code and media kind
 * constants the app uses, plus the intent extra keys of this stand-in's own screens.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {

    private PictureConfig() {
    }

    /** Request code of the picker's result. */
    public static final int CHOOSE_REQUEST = 188;

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    /** Extras of the stand-in's screens. */
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_SELECT_CONFIG = "extra_select_config";
    public static final String EXTRA_PREVIEW_LIST = "extra_preview_list";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_MEDIA_PATH = "extra_media_path";
}
