/*
 * Calls the Int overload of the repository's delete with the stored id, which stays mutable
 * between execute calls.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.PlayListRepository
import io.reactivex.Observable

class DeletePlayListInteractor(private var sqlPlayListRepository: PlayListRepository, var id: Int) : AbstractInteractor<Void>() {
    override fun buildUseCaseObservable(): Observable<Void> {
        return sqlPlayListRepository.delete(id)
    }
}
