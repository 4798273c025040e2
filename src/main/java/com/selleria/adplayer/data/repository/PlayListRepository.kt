package com.selleria.adplayer.data.repository

import com.selleria.adplayer.data.sqlite.PlayList

import io.reactivex.Observable

/**
 * 播放列表
 *
 */
interface PlayListRepository {
    fun playList(type: Int): Observable<List<PlayList>>
    /**
     * Write calls emit Void, so only completion or error carries meaning.
     */
    fun addPlayList(list: List<PlayList>): Observable<Void>
    fun clear(): Observable<Void>
    fun delete(id: Int): Observable<Void>
    fun delete(paths: List<String>): Observable<Void>
    fun update(playList: List<PlayList>): Observable<Void>
    fun checkExistPath(paths: List<String>, type: Int): Observable<Int>
}
