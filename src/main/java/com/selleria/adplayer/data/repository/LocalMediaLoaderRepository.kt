/*
 * Declares loading local media folders, filtered by mime type and an optional folder name.
 */
package com.selleria.adplayer.data.repository

import com.luck.picture.lib.entity.LocalMediaFolder

import io.reactivex.Observable

/**
 * 相册管理类接口
 *
 */
interface LocalMediaLoaderRepository {
    fun loadAllMedia(mimeType: Int, folderName: String?): Observable<List<LocalMediaFolder>>
}
