package com.selleria.adplayer.data.model

/**
 * 相册model
 */

data class AlbumModel(val bucketId: String, val bucketName: String, val images: ArrayList<ImageModel> = arrayListOf(), val choose: Boolean = false) : BaseModel()
