package com.selleria.adplayer.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val DEFAULT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"

/**
 * The current local time as text, e.g. "2019-03-08 14:05:09"; the play lists store it as the date
 * an entry was added.
 */
fun getTime(): String = Date().format(DEFAULT_TIME_FORMAT)

/**
 * Formats the date with a SimpleDateFormat pattern in the local time zone, e.g. "yyyyMMddHHmmss"
 * gives "20190308140509". Locale.US keeps the digits ASCII, since the result ends up in file names.
 */
fun Date.format(pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(this)
