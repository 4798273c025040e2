/*
 * Derives a 12-character code of digits and capital letters from the first eight bytes of the
 * input, writing ASCII codes into a caller-supplied array of at least 12 bytes; a small entry
 * point prints one such code and the current time.
 */
package com.selleria.adplayer.util

import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 由输入的前 8 个字节计算 12 位字符码（0-9、A-Z）
 * */
object HexUtil {

    private fun Byte.toUnsignedInt():Int = this.toInt() and 0xff

    fun getConvertString(gA_U: ByteArray, arr_U: ByteArray) {
        // Traced: 0xfe as a byte is -2, plus 1 gives -1, read unsigned as 255 and back to -1; the
        // next line wraps it to 0, so the sum starts at zero.
        var b: Byte = (0xfe.toByte() + 1).toByte().toUnsignedInt().toByte()
        b = (b + 1).toByte()

        for (i1 in 0..7) {
            b = (b.toUnsignedInt() + gA_U[i1].toUnsignedInt()).toByte()
        }
        b = (b + 1).toByte()

        var i: Int
        i = 0
        while (i < 8) {
            val i1 = gA_U[i].toUnsignedInt() xor b.toUnsignedInt()
            val i2 = i1 + i * 2 + gA_U[6].toUnsignedInt() + 1
            // Each value is reduced mod 36 and mapped to a character, e.g. 7 becomes '7' and 12
            // becomes 'C' (12 - 10 + 'A').
            arr_U[i] = (i2 % 36).toByte()
            if (arr_U[i].toUnsignedInt() < 10)
                arr_U[i] = (arr_U[i].toUnsignedInt() + '0'.toInt()).toByte()
            else
                arr_U[i] = (arr_U[i].toUnsignedInt() - 10 + 'A'.toInt()).toByte()
            i++
        }

        b = 0
        for (i1 in 0..3) {
            b = (b.toUnsignedInt() + gA_U[i1].toUnsignedInt()).toByte()
        }
        val b2: Byte = (b + 1).toByte()
        b = 1
        // Running sum starts at 1 over bytes 7 down to 4, filling output slots 11 down to 8.
        for (i1 in 7 downTo 4) {
            b = (b.toUnsignedInt() + gA_U[i1].toUnsignedInt()).toByte()
            val b3 = i1 + 8 - 4

            var b4 = i1 * 2 + 3 + b2.toUnsignedInt()
            b4 = b4 xor b.toUnsignedInt()
            arr_U[b3] = (b4 % 36).toByte()
            if (arr_U[b3].toUnsignedInt() < 10) {
                arr_U[b3] = (arr_U[b3].toUnsignedInt() + '0'.toInt()).toByte()
            } else {
                arr_U[b3] = (arr_U[b3].toUnsignedInt() - 10 + 'A'.toInt()).toByte()
            }
        }
    }
}

fun main(args: Array<out String>) {
    val bs = ByteArray(12)
    HexUtil.getConvertString("023B7453EA784321".toByteArray(Charset.forName("UTF-8")), bs)
    val s = String(bs, Charset.forName("UTF-8"))
    println(s)
    println(SimpleDateFormat("yyyyMMddHHmmss").format(Date()))

}
