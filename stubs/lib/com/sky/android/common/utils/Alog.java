/*
 * Stand-in for the com.sky.android.common library (logging helper): writes an error message and
 * its throwable to the Android log.
 */
package com.sky.android.common.utils;

import android.util.Log;

public final class Alog {

    private static final String TAG = "Alog";

    private Alog() {
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
