/*
 * Mutable data holder that bundles four related video file path strings.
 */
package com.selleria.adplayer.config

data class VideoPath(
    var videoPath: String,
    var thumbPath: String,
    var binTmpPath: String,
    var binPath: String
)
