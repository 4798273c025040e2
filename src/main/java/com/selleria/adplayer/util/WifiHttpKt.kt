package com.selleria.adplayer.util

fun main(args: Array<String>) {
    // The request goes to FtpService.host.ip, and the returned lines are discarded.
    val get = WifiHttp.get("http://192.168.169.1/_%20_%20_%20_%20/023B7453EA784321")
}
