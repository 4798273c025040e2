package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import io.reactivex.Observable

/**
 * Sends the code to the device for checking (GET /_C_U_S_T/<code>). code is read when execute
 * runs.
 */
class ValidateInteractor(var mediaRepository: MediaPlayerControllerRepository, var code: String) : AbstractInteractor<String>() {

    override fun buildUseCaseObservable(): Observable<String> {
        return mediaRepository.validate(code)
    }

}
