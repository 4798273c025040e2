/*
 * Loads the playlists of one type from the playlist repository for the view. getPlayList shows the
 * loading indicator and runs the interactor, and the list it emits goes to onGetSuccess.
 * Completion hides the indicator. An error hides it, shows the message and calls onGetFailed with
 * code 0.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.data.sqlite.PlayList
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.GetPlayListInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.GetPlayListPresenter

/**
 * Implements of GetPlayListPresenter
 */
class GetPlayListPresenterImpl(var playListRepository: PlayListRepository, var view : GetPlayListPresenter.View) : AbstractPresenter(), GetPlayListPresenter {
    override fun getPlayList(type: Int) {
        view.showLoading()
        GetPlayListInteractor(playListRepository, type)
            .execute(GetPlayListSubscriber())
    }

    private inner class GetPlayListSubscriber : BaseSubscriber<List<PlayList>>() {
        override fun onComplete() {
            view.cancelLoading();
        }

        override fun onNext(list : List<PlayList>) {
            view.onGetSuccess(list)
        }

        /**
         * The indicator is cleared first, so the message and the failure callback come after
         * loading ends.
         */
        override fun onError(msg: String, tr: Throwable) : Boolean {
            view.cancelLoading();
            view.showMessage(msg)
            view.onGetFailed(0, msg)
            return true
        }

    }
}
