/*
 * Passes type and the nullable folderName as they are to loadAllMedia and emits its
 * LocalMediaFolder lists; a null folderName is not replaced here.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.LocalMediaLoaderRepository
import com.luck.picture.lib.entity.LocalMediaFolder
import io.reactivex.Observable

class GetMediaFoldListInteractor(val repository: LocalMediaLoaderRepository,val type:Int,val folderName:String?) : AbstractInteractor<List<LocalMediaFolder>>() {
    override fun buildUseCaseObservable(): Observable<List<LocalMediaFolder>> {
        return repository.loadAllMedia(type, folderName)
    }
}
