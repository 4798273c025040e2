/*
 * Holds media type codes, frame size constants, play and pause option strings and a shared ad
 * setting, plus helpers that classify file names and format sizes.
 */
package com.selleria.adplayer.config

object MediaConfig {
    //Media type
    const val MEDIA_IMAGE = 1
    const val MEDIA_VIDEO = 2

    const val MEDIA_SIZE_FRAME_320 = 387200L
    const val MEDIA_SIZE_FRAME_512 = 627200L
    const val MEDIA_SIZE_FRAME_704 = 857600L
    const val MEDIA_SIZE_FRAME_1088 = 1315104L

    /**
     * These are the byte sizes above divided by 1024, for example 387200 / 1024 = 378.125, written
     * as 378.12.
     */
    const val MEDIA_SIZE_FRAME_KB_320 = 378.12
    const val MEDIA_SIZE_FRAME_KB_512 = 612.5
    const val MEDIA_SIZE_FRAME_KB_704 = 838.0
    const val MEDIA_SIZE_FRAME_KB_1088 = 1284.28

    //Video option state
    const val OPT_PLAY = "1"
    const val OPT_PAUSE = "2"

    //Ad config
    var adConfigEnum:AdConfigEnum = AdConfigEnum.AD320

    fun isVideo(name: String): Boolean {
        // The prefix test ignores case, so "video_01.mp4" matches.
        return name.startsWith("VIDEO", true)
    }

    fun isPhoto(name: String): Boolean {
        return name.startsWith("PHOTO", true)
    }

    /**
     * Input is in KB: 512.0 gives "512.0KB", while 2048.0 gives "2.00M" using default-locale
     * formatting.
     */
    fun getFileSize(size: Double): String {
        if (size < 1024) {
            return "${size}KB"
        }
        return String.format("%.2fM", size / 1024)
    }
}
