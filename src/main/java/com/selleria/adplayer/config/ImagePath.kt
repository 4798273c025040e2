/*
 * Mutable data holder that bundles four related image file path strings.
 */
package com.selleria.adplayer.config

data class ImagePath(
    var cropPath: String,
    var binPath: String,
    var binTmpPath: String,
    var bmpPath: String
)
