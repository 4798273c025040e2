/*
 * Sends the stored opt string to playPause and emits its String results; StartPlayMediaInteractor
 * makes the same repository call.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import io.reactivex.Observable

class PauseMediaInteractor(private var mediaRepository: MediaPlayerControllerRepository, var opt: String) : AbstractInteractor<String>() {
    override fun buildUseCaseObservable(): Observable<String> {
        return mediaRepository.playPause(opt)
    }
}
