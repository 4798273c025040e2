package com.selleria.adplayer.data.model

/**
 * 图片详情model
 *
 */

data class ImageDetailModel(val bucketId: String, val imageId: Long, val bucketName: String, val title: String, val size: Long, val dateTaken: Long, val path: String, val width: Int, val height: Int, val orientation: Int) : BaseModel()
