/*
 * Emits the PlayList lists the repository returns for the stored type, which nothing in this class
 * changes after construction.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.data.sqlite.PlayList
import io.reactivex.Observable

class GetPlayListInteractor(private var sqlPlayListRepository: PlayListRepository, private var type: Int) : AbstractInteractor<List<PlayList>>() {
    override fun buildUseCaseObservable(): Observable<List<PlayList>> {
        return sqlPlayListRepository.playList(type)
    }
}
