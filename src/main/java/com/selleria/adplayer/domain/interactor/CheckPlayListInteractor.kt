/*
 * Emits the Int results of checkExistPath for the stored path list and type, which are public and
 * read whenever an execute call builds the observable.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.PlayListRepository
import io.reactivex.Observable

class CheckPlayListInteractor(private var sqlPlayListRepository: PlayListRepository, var path: List<String>, var type: Int) : AbstractInteractor<Int>() {

    override fun buildUseCaseObservable(): Observable<Int> {
        return sqlPlayListRepository.checkExistPath(path, type)
    }
}
