/*
 * Asks the media repository to play the stored path and emits the String results of playMedia.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import io.reactivex.Observable

class PlayMediaInteractor(var mediaRepository: MediaPlayerControllerRepository, var path: String) : AbstractInteractor<String>() {

    override fun buildUseCaseObservable(): Observable<String> {
        return mediaRepository.playMedia(path)
    }

}
