/*
 * Wraps PlayListRepository.clear, so that every execute call issues a fresh clear through the
 * repository.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.PlayListRepository
import io.reactivex.Observable

class ClearPlayListInteractor(private var sqlPlayListRepository: PlayListRepository) : AbstractInteractor<Void>() {
    override fun buildUseCaseObservable(): Observable<Void> {
        return sqlPlayListRepository.clear()
    }
}
