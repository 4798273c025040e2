/*
 * Sends the stored PlayList entries to the repository's update in one call each time an execute
 * call builds the observable.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.data.sqlite.PlayList
import io.reactivex.Observable

class UpdatePlayListInteractor(private var sqlPlayListRepository: PlayListRepository, var playList: List<PlayList>) : AbstractInteractor<Void>() {

    override fun buildUseCaseObservable(): Observable<Void> {
        return sqlPlayListRepository.update(playList)
    }
}
