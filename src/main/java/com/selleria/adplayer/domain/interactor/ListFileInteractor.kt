/*
 * Emits the FtpMediaInfo lists that listFile returns for the stored type, which is private and set
 * only by the constructor.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.SdcardControllerRepository
import com.selleria.adplayer.service.FtpMediaInfo
import io.reactivex.Observable

class ListFileInteractor(private var sdcardControllerRepository: SdcardControllerRepository, private var type:Int) : AbstractInteractor<List<FtpMediaInfo>>() {
    override fun buildUseCaseObservable(): Observable<List<FtpMediaInfo>> {
        return sdcardControllerRepository.listFile(type)
    }
}
