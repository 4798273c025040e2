/*
 * Declares player control requests, each emitting a String reply: device info, code validation,
 * play/pause and playing a path.
 */
package com.selleria.adplayer.data.repository

import io.reactivex.Observable

/**
 * 播放器控制
 *
 */
interface MediaPlayerControllerRepository {
    fun fandevinfo(): Observable<String>

    fun validate(hexCode: String): Observable<String>

    fun playPause(opt: String): Observable<String>

    fun playMedia(path: String): Observable<String>
}
