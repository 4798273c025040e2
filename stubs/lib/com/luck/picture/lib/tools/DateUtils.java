/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib): formats a media duration in
 * milliseconds as "mm:ss" (or "h:mm:ss" from one hour on).
 */
package com.luck.picture.lib.tools;

import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    public static String timeParse(long duration) {
        long totalSeconds = Math.max(0L, duration) / 1000L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds);
    }
}
