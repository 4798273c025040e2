/*
 * Stand-in for the uCrop library (com.yalantis.ucrop), multi-crop variant: a builder that opens
 * UCropMultiActivity for a list of pictures, and the reading of its result. Each picture is cut
 * to the asked aspect ratio (centred), scaled to the asked maximum result size and written as
 * `<epoch millis>.png`; getOutput gives one CutInfo per picture (path, cutPath, offsets).
 * On failure the result code is RESULT_ERROR (96) with the Throwable in EXTRA_ERROR.
 *
 * Use: UCropMulti.of(paths).withAspectRatio(1, 1).withMaxResultSize(w, h)
 *          .start(context, fragment)   // request code REQUEST_MULTI_CROP (609)
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.yalantis.ucrop.model.CutInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UCropMulti {

    public static final int REQUEST_MULTI_CROP = 609;
    public static final int RESULT_ERROR = 96;

    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    public static final String EXTRA_OUTPUT_CUT_LIST = "com.yalantis.ucrop.OutputCutList";
    static final String EXTRA_INPUT_PATHS = "com.yalantis.ucrop.InputPaths";
    static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";

    private final ArrayList<String> paths;
    private float aspectX = 1f;
    private float aspectY = 1f;
    private int maxWidth;
    private int maxHeight;

    private UCropMulti(List<String> paths) {
        this.paths = new ArrayList<>(paths);
    }

    /** Crops the pictures at these paths (a video's first frame saved as a picture counts too). */
    public static UCropMulti of(List<String> paths) {
        return new UCropMulti(paths);
    }

    public UCropMulti withAspectRatio(float x, float y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public UCropMulti withAspectRatio(int x, int y) {
        return withAspectRatio((float) x, (float) y);
    }

    public UCropMulti withMaxResultSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, UCropMultiActivity.class);
        intent.putStringArrayListExtra(EXTRA_INPUT_PATHS, paths);
        intent.putExtra(EXTRA_ASPECT_RATIO_X, aspectX);
        intent.putExtra(EXTRA_ASPECT_RATIO_Y, aspectY);
        intent.putExtra(EXTRA_MAX_SIZE_X, maxWidth);
        intent.putExtra(EXTRA_MAX_SIZE_Y, maxHeight);
        return intent;
    }

    public void start(Activity activity) {
        start(activity, REQUEST_MULTI_CROP);
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /** The result comes to fragment.onActivityResult with REQUEST_MULTI_CROP. */
    public void start(Context context, Fragment fragment) {
        start(context, fragment, REQUEST_MULTI_CROP);
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    /** The crops of a RESULT_OK intent, one per asked picture; empty when there are none. */
    @SuppressWarnings("unchecked")
    public static List<CutInfo> getOutput(Intent intent) {
        if (intent == null) {
            return Collections.emptyList();
        }
        Object list = intent.getSerializableExtra(EXTRA_OUTPUT_CUT_LIST);
        return list instanceof List ? (List<CutInfo>) list : Collections.<CutInfo>emptyList();
    }
}
