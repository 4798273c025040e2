/*
 * Names one FTP media file and builds its path under whichever host FtpService currently selects.
 */
package com.selleria.adplayer.service

data class FtpMediaInfo(
    private val name: String,
    val duration: Int,
) {

    fun fullPath() = FtpService.host.path.let { if (it.endsWith("/")) "$it$name" else "$it/$name" }

    fun simpleName() = name

    fun pathCompare(path: String): Boolean = fullPath() == path

}
