/*
 * Issues playPause with the stored opt, just as PauseMediaInteractor does, so which action happens
 * depends on the opt value passed in.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import io.reactivex.Observable

class StartPlayMediaInteractor(var mediaRepository: MediaPlayerControllerRepository, var opt: String) : AbstractInteractor<String>() {
    override fun buildUseCaseObservable(): Observable<String> {
        return mediaRepository.playPause(opt)
    }
}
