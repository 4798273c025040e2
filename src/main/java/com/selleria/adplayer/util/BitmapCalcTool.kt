/*
 * Resamples an RGB frame (3 bytes per pixel, rows of width*3 bytes) along rays through its centre
 * into a packet buffer, one record per angle step. The initPackHeads functions write the 8-byte
 * headers that frame each record. The sampler leaves the header slots untouched, so with matching
 * widths both touch disjoint bytes and may run in either order. Every byte copy goes through wrap,
 * which drops out-of-range copies and tallies them in the shared counters.
 */
package com.selleria.adplayer.util

import java.io.IOException
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 *位图计算工具
 */
object BitmapCalcTool {

    /**
     * Per-byte tallies of out-of-range reads and writes; nothing here resets them, so they
     * accumulate across calls.
     */
    var srcErrorCount = 0

    var destErrorCount = 0

    fun cartesianSamplePolar(
        srcBytes: ByteArray,//原始像素
        destBytes: ByteArray,//目标像素
        iFrameWidth: Int,
        iFrameHeight: Int,
        nLen: Int,
        dPart: Int,
    ) {
        val nLine = iFrameWidth * 3
        val nHalfWidth = iFrameWidth / 2
        var ptr = 0
        // Each j is one ray plus its opposite, stored as back-to-back records. A destBytes shorter
        // than dPart records loses the excess writes.
        for (j in 0..<dPart) {
            // 每步转过 π/400 弧度
            val angle = j * (2 * PI / 800)
            val fAngle = angle + PI

            // At width 320 a record is an 8-byte head plus two 480-byte halves. j=0 writes 8..967
            // and j=1 starts at 976, a 968-byte stride.
            if (iFrameWidth == 320) ptr += 8
            for (k in 0..<nHalfWidth) {
                // x , y
                var nX: Int
                var nY: Int
                // Up to j=200 (angle π/2) the ray points up and right. With width 320, height 240,
                // j=0 and k=10, this gives nX=170 and nY=(120-0.5).toInt()=119.
                if (j <= 200) {//右半边取点
                    nX = (k * cos(angle) + 0.5).toInt() + nHalfWidth
                    nY = (iFrameHeight / 2 - (k * sin(angle) + 0.5)).toInt()
                } else {//左半边取点
                    nX = nHalfWidth - (k * abs(cos(angle)) + 0.5).toInt()
                    nY = iFrameHeight / 2 - (k * sin(angle) + 0.5).toInt()
                }
                if (nX < 0) nX = 0
                if (nY < 0) nY = 0
                if (nX >= iFrameWidth) nX = iFrameWidth - 1
                if (nY >= iFrameHeight) nY = iFrameHeight - 1
                var qtr: Int
                var pX: Int
                var pY: Int
                // p -- 对称点
                if (j <= 200) {//左半边取点
                    pX = nHalfWidth - (k * abs(cos(fAngle)) + 0.5).toInt()
                    // abs() keeps the mirrored point on or below the centre row; the example above
                    // gives pX=150, pY=120.
                    pY = iFrameHeight / 2 + (k * abs(sin(fAngle)) + 0.5).toInt()
                } else {//右半边取点
                    pX = (k * abs(cos(fAngle)) + 0.5).toInt() + nHalfWidth
                    pY = iFrameHeight / 2 + (k * abs(sin(fAngle)) + 0.5).toInt()
                }
                if (pX < 0) pX = 0
                if (pY < 0) pY = 0
                if (pX >= iFrameWidth) pX = iFrameWidth - 1
                if (pY >= iFrameHeight) pY = iFrameHeight - 1
                val nScreenPlus = nHalfWidth * 3
                if (iFrameWidth == 320) {
                    wrapRGBIndex(nLine, nY, nX,ptr,k,srcBytes,destBytes)//put center
                    wrapRGBIndex(nLine, pY, pX, ptr + nScreenPlus, k,srcBytes,destBytes)//put opposite center
                } else {
                    // Other widths split each half into two chunks, each behind its own 8-byte
                    // header. At width 640, qtr=480 and data starts at 8, 496, 984 and 1472 in a
                    // 1952-byte record.
                    qtr = nScreenPlus / 2
                    val nQuarterWidth = nHalfWidth / 2
                    if(k < nQuarterWidth) {
                        wrapRGBIndexV2(nLine, nY, nX,ptr,k,srcBytes,destBytes)//put parallel
                    }else{
                        wrapRGBIndexV2(nLine, nY, nX, ptr + qtr + 8,k - nQuarterWidth,srcBytes,destBytes)
                    }
                    if (k < nQuarterWidth) {
                        wrapRGBIndexV2(nLine, pY, pX, ptr + nScreenPlus + 16,k,srcBytes,destBytes)//put opposite parallel
                    } else {
                        wrapRGBIndexV2(nLine, pY, pX, ptr + nScreenPlus + qtr + 24,k - nQuarterWidth,srcBytes,destBytes)
                    }
                }
            }
            ptr += if (iFrameWidth == 320) 2 * nHalfWidth * 3
            else 2 * nHalfWidth * 3 + 32
        }
    }

    /**
     * 更新包头信息
     */
    @Throws(IOException::class)
    fun initPackHeadsV2(byteArray: ByteArray, len: Int, dCount: Int, tag: Byte) {
        // A frame splits into four packets of tLen bytes. len 640 gives tLen=480, tmpLen=488 and
        // frameLen=1952, matching the sampler's width-640 record.
        val tLen = len * 3 / 4
        // blen is the packet length; b1 to b4 are the offsets 0, tLen, 2*tLen and 3*tLen,
        // truncated to 16 bits by toShort.
        val (blen,b1, b2, b3, b4) = Array(5) {
            if (it == 0) writeShort(tLen.toShort()) else writeShort((tLen * (it - 1)).toShort())
        }
        // 每帧分4包，每包带8字节包头
        val tmpLen = tLen + 8
        val frameLen = tmpLen * 4
        repeat(dCount) { index ->
            val fs = index * frameLen
            val tmpBuf = writeShort(index.toShort())
            // Each header holds a fixed first byte, then frame index, packet offset and packet
            // length (all little-endian), then tag.
            val buf0 = byteArrayOf(0x82.toByte(), tmpBuf[0], tmpBuf[1],
                b1[0],b1[1],
                blen[0],blen[1], tag
            )
            val buf1 = byteArrayOf(0x82.toByte(), tmpBuf[0], tmpBuf[1],
                b2[0],b2[1],
                blen[0],blen[1], tag
            )
            val buf2 = byteArrayOf(0x82.toByte(), tmpBuf[0], tmpBuf[1],
                b3[0],b3[1],
                blen[0],blen[1], tag
            )
            val buf3 = byteArrayOf(0x82.toByte(), tmpBuf[0], tmpBuf[1],
                b4[0],b4[1],
                blen[0],blen[1], tag
            )
            System.arraycopy(buf0, 0, byteArray, fs + (tmpLen * 0), 8)//head
            System.arraycopy(buf1, 0, byteArray, fs + (tmpLen * 1), 8)
            System.arraycopy(buf2, 0, byteArray, fs + (tmpLen * 2), 8)
            System.arraycopy(buf3, 0, byteArray, fs + (tmpLen * 3), 8)
        }
    }

    /**
     * 更新包头信息
     */
    @Throws(IOException::class)
    fun initPackHeadsV1(byteArray: ByteArray, len: Int, dCount: Int) {
        // One packet per frame; len 320 gives a 968-byte stride, matching the sampler's width-320
        // record.
        val tmpLen = len * 3 / 1 + 8
        val frameLen = tmpLen * 1
        repeat(dCount) { index ->
            val fs = index * frameLen
            // Fields are index and index+dCount, e.g. 5 and 405 for dCount 400.
            val buf = byteArrayOf(0x82.toByte(),
                writeShort(index.toShort())[0], writeShort(index.toShort())[1],
                writeShort((index + dCount).toShort())[0], writeShort((index + dCount).toShort())[1],
                0, 0, 0
            )
            System.arraycopy(buf, 0, byteArray, fs, 8)
        }
    }

    /**
     * 设置rgb值
     */
    private fun wrapRGBIndexV2(lineBytes: Int, row: Int, col: Int, writePtr: Int, pixel: Int, srcBytes: ByteArray, destBytes: ByteArray) {
        val headLen = 8
        // headLen skips this chunk's own header; wrapRGBIndex needs none because its caller
        // already moved ptr past it.
        wrapRGB(srcBytes, row * lineBytes + col * 3, destBytes, writePtr + headLen + pixel * 3)
    }

    /**
     * 设置rgb值
     */
    private fun wrapRGBIndex(lineBytes: Int, row: Int, col: Int, writePtr: Int, pixel: Int, srcBytes: ByteArray, destBytes: ByteArray) {
        wrapRGB(srcBytes, row * lineBytes + col * 3, destBytes,  writePtr + pixel * 3)
    }

    /**
     * ByteArray值替换操作
     */
    private fun wrapRGB(srcBytes: ByteArray, srcIndex: Int, destBytes: ByteArray, destIndex: Int) {
        wrap(srcBytes, srcIndex + 0, destBytes, destIndex +  0)
        wrap(srcBytes, srcIndex + 1, destBytes, destIndex +  1)
        wrap(srcBytes, srcIndex + 2, destBytes, destIndex +  2)
    }

    private fun wrap(srcBytes: ByteArray, srcIndex: Int, destBytes: ByteArray, destIndex: Int) {
        // Bounds are checked per byte, so a pixel straddling the end copies only its in-range
        // channels.
        if (srcIndex >= srcBytes.size) srcErrorCount++
        if (destIndex >= destBytes.size) destErrorCount++
        if (srcIndex < srcBytes.size && destIndex < destBytes.size) {
            destBytes[destIndex] = srcBytes[srcIndex]
        }
    }

    @Throws(IOException::class)
    private fun writeShort(value: Short) = ByteArray(2) {
        if (it == 0) (value.toInt() and 0x00FF).toByte()
        else ((value.toInt() and 0xFF00) shr 8).toByte()
    }

}
