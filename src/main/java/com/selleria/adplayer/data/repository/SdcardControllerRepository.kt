package com.selleria.adplayer.data.repository

import com.selleria.adplayer.service.FtpMediaInfo

import io.reactivex.Observable

import java.io.File

/**
 * 存储管理
 *
 */
interface SdcardControllerRepository {
    fun listFile(type: Int): Observable<List<FtpMediaInfo>>
    /**
     * Emits Void, so only completion or error carries meaning.
     */
    fun deleteFile(files: List<String>): Observable<Void>
    fun uploadFile(files: List<File>): Observable<List<String>>
}
