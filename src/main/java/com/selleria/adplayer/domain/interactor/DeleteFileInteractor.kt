/*
 * Hands the stored file list to SdcardControllerRepository.deleteFile each time an execute call
 * builds the observable.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.SdcardControllerRepository
import io.reactivex.Observable

class DeleteFileInteractor(private var sdcardControllerRepository: SdcardControllerRepository,private var file: List<String>) : AbstractInteractor<Void>() {
    override fun buildUseCaseObservable(): Observable<Void> {
        return sdcardControllerRepository.deleteFile(file)
    }
}
