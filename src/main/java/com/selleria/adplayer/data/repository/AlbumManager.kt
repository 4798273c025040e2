/*
 * Declares the album contract. Call initialize with a Context before use and release afterwards.
 * Sorted albums and per-bucket images come back as Observables, as do single image details and
 * deletes of albums or images passed as keyed maps.
 */
package com.selleria.adplayer.data.repository

import android.content.Context

import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.data.model.AlbumModel
import com.selleria.adplayer.data.model.ImageDetailModel
import com.selleria.adplayer.data.model.ImageModel

import io.reactivex.Observable

/**
 * 相册管理类接口
 *
 */
interface AlbumManager {
    fun initialize(context: Context)
    fun release()
    /**
     * Albums sort by Constant.Sort.NAME by default, while images sort by Constant.Sort.TIME.
     */
    fun getSortList(reload: Boolean = false, sort: Int = Constant.Sort.NAME): Observable<List<AlbumModel>>
    fun getSortImageList(bucketId: String, sort: Int = Constant.Sort.TIME): Observable<List<ImageModel>>
    fun getImageDetail(imageId: Long): Observable<ImageDetailModel?>
    fun delete(album: Map<String, AlbumModel>): Observable<Map<String, AlbumModel>>
    fun deleteImage(bucketId: String, image: Map<Long, ImageModel>): Observable<Map<Long, ImageModel>>
}
