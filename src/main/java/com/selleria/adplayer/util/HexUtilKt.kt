package com.selleria.adplayer.util

import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date

fun main(args: Array<out String>) {
    // The 12-byte buffer matches the 12 characters written.
    val bs = ByteArray(12)
    // Only the first 8 encoded bytes are used.
    HexUtil.getConvertString("023B7453EA784321".toByteArray(Charset.forName("UTF-8")), bs)
    val s = String(bs, Charset.forName("UTF-8"))
    println(s)
    println(SimpleDateFormat("yyyyMMddHHmmss").format(Date()))

}
