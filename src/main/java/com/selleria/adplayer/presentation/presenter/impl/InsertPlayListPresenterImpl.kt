/*
 * Inserts a list of playlists through the playlist repository and reports the outcome to the view.
 * The interactor emits no value, so success is reported from completion, where onInsertSuccess
 * runs before the loading indicator is hidden. An error hides the indicator first, then shows the
 * message and calls onInsertFailed with code 0.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.data.sqlite.PlayList
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.InsertPlayListInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.InsertPlayListPresenter

/**
 * Implements of InsertPlayListPresenter
 */
internal class InsertPlayListPresenterImpl(var playListRepository: PlayListRepository, var view : InsertPlayListPresenter.View) : AbstractPresenter(), InsertPlayListPresenter {
    override fun insertPlayList(list: List<PlayList>) {
        view.showLoading()
        InsertPlayListInteractor(playListRepository, list)
            .execute(InsertPlayListSubscriber())
    }

    private inner class InsertPlayListSubscriber : BaseSubscriber<Void>() {
        override fun onComplete() {
            view.onInsertSuccess();
            view.cancelLoading();
        }

        /**
         * Empty because the stream type is Void and no emitted value is used.
         */
        override fun onNext(t: Void) {
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading();
            view.showMessage(msg)
            view.onInsertFailed(0, msg)
            return true
        }
    }
}
