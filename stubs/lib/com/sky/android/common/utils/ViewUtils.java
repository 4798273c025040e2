/*
 * Stand-in for the com.sky.android.common library (view helpers): sets a view's visibility,
 * ignoring a null view and leaving an unchanged visibility alone.
 */
package com.sky.android.common.utils;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
