/*
 * Deletes by the stored path list through the list overload of the repository's delete; path is
 * public and may be swapped between runs.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.PlayListRepository
import io.reactivex.Observable

class DeleteMultiPlayListInteractor(private var sqlPlayListRepository: PlayListRepository, var path: List<String>) : AbstractInteractor<Void>() {
    override fun buildUseCaseObservable(): Observable<Void> {
        return sqlPlayListRepository.delete(path)
    }
}
