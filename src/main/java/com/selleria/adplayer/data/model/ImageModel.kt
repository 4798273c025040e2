package com.selleria.adplayer.data.model

/**
 * 图片列表中的图片model
 */

data class ImageModel(val bucketId: String, val imageId: Long, val bucketName: String, val title: String, val size: Long, val dateTaken: Long,
                      val path: String, val orientation: Int, val choose: Boolean = false) : BaseModel()
