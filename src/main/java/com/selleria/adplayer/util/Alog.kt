package com.selleria.adplayer.util

import android.util.Log

/**
 * Log helper of the app; errors go to android.util.Log with their stack trace.
 */
object Alog {

    fun e(tag: String, msg: String, tr: Throwable) {
        Log.e(tag, msg, tr)
    }
}
