/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib): shows a short toast.
 */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.widget.Toast;

public final class ToastManage {

    private ToastManage() {
    }

    public static void s(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text == null ? "" : text, Toast.LENGTH_SHORT).show();
    }
}
