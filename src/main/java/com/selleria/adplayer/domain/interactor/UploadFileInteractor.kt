/*
 * Uploads the stored File list through SdcardControllerRepository.uploadFile and emits its
 * List<String> results; files may be reassigned between runs.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.SdcardControllerRepository
import io.reactivex.Observable
import java.io.File

class UploadFileInteractor(private var sdcardControllerRepository: SdcardControllerRepository, var files: List<File>) : AbstractInteractor<List<String>>() {
    override fun buildUseCaseObservable(): Observable<List<String>> {
        return sdcardControllerRepository.uploadFile(files)
    }
}
