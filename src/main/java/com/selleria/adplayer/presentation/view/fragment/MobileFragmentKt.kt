package com.selleria.adplayer.presentation.view.fragment

import android.graphics.Bitmap

import com.selleria.adplayer.config.ImagePath
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.config.VideoPath
import com.selleria.adplayer.jni.NativeTool
import com.selleria.adplayer.util.AndroidBmpUtil
import com.selleria.adplayer.util.BitmapCalcTool

import java.io.FileOutputStream

/**
 * Same pipeline as renderImage, but the intermediate file is thumbPath and the native output is
 * binTmpPath.
 */
fun renderVideo(bitmapUtil: AndroidBmpUtil, bitmap: Bitmap, videoPath: VideoPath) {
    val pixelArray = bitmapUtil.saveRGB(bitmap, null)

    val currentConfig = MediaConfig.adConfigEnum
    // Each block is one row of resolution RGB triples plus a header. For example, resolution 100
    // and headSize 4 give 304 bytes. With dSize 10, the total is 3040.
    val destLength = currentConfig.resolution * 3 + currentConfig.headSize()
    val totalLength = destLength * currentConfig.dSize
    val desPixelArray = ByteArray(totalLength)


    // Samples the square resolution×resolution RGB image into dSize blocks inside desPixelArray.
    BitmapCalcTool.cartesianSamplePolar(
        pixelArray,
        desPixelArray,
        currentConfig.resolution,
        currentConfig.resolution,
        totalLength,
        currentConfig.dSize
    )
    // The header layout depends on the configured version, and only V2 embeds the tag.
    if (currentConfig.newVersion()) {
        BitmapCalcTool.initPackHeadsV2(
            desPixelArray,
            currentConfig.resolution,
            currentConfig.dSize,
            currentConfig.tag
        )
    } else {
        BitmapCalcTool.initPackHeadsV1(desPixelArray, currentConfig.resolution, currentConfig.dSize)
    }
    //保存图片
    // The file must be written and closed before the native call, which reads it from disk.
    FileOutputStream(videoPath.thumbPath).use { it.write(desPixelArray) }

    println("renderImage+++++++++++++++++++++++++ ${desPixelArray.get(0).toInt()}")
    println("renderImage+++++++++++++++++++++++++ ${desPixelArray.size}")
    println("renderImage+++++++++++++++++++++++++ ${BitmapCalcTool.srcErrorCount}")
    println("renderImage+++++++++++++++++++++++++ ${BitmapCalcTool.destErrorCount}")
    //图片数据补足方式处理及存入SD卡
    NativeTool().renderFunction(
        videoPath.thumbPath,
        videoPath.binTmpPath,
        currentConfig.resolution,
        currentConfig.headSize()
    )
}

/**
 * Opt-in for unsigned types required by code this function calls.
 */
@ExperimentalUnsignedTypes
fun renderImage(bitmapUtil: AndroidBmpUtil, bitmap: Bitmap, cropImage: ImagePath) {
    val pixelArray = bitmapUtil.saveRGB(bitmap, null)

    val currentConfig = MediaConfig.adConfigEnum
    val destLength = currentConfig.resolution * 3 + currentConfig.headSize()
    val totalLength = destLength * currentConfig.dSize
    val desPixelArray = ByteArray(totalLength)
    BitmapCalcTool.cartesianSamplePolar(
        pixelArray,
        desPixelArray,
        currentConfig.resolution,
        currentConfig.resolution,
        totalLength,
        currentConfig.dSize
    )
    // pack the heads in the format of the configured version
    if (currentConfig.newVersion()) {
        BitmapCalcTool.initPackHeadsV2(
            desPixelArray,
            currentConfig.resolution,
            currentConfig.dSize,
            currentConfig.tag
        );
    } else {
        BitmapCalcTool.initPackHeadsV1(desPixelArray, currentConfig.resolution, currentConfig.dSize);
    }
    //保存图片
    FileOutputStream(cropImage.binTmpPath).use { it.write(desPixelArray) }

    println("renderImage+++++++++++++++++++++++++ ${desPixelArray.get(0).toInt()}")
    println("renderImage+++++++++++++++++++++++++ ${desPixelArray.size}")
    println("renderImage+++++++++++++++++++++++++ ${BitmapCalcTool.srcErrorCount}")
    println("renderImage+++++++++++++++++++++++++ ${BitmapCalcTool.destErrorCount}")
    //图片数据补足方式处理及存入SD卡
    NativeTool().renderFunction(
        cropImage.binTmpPath,
        cropImage.binPath,
        currentConfig.resolution,
        currentConfig.headSize()
    )
}
