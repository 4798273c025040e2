/*
 * Emits the String results of the media repository's fandevinfo call, which takes no arguments of
 * its own.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import io.reactivex.Observable

class FanInfoInteractor(var mediaRepository: MediaPlayerControllerRepository) : AbstractInteractor<String>() {

    override fun buildUseCaseObservable(): Observable<String> {
        return mediaRepository.fandevinfo()
    }

}
