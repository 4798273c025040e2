/*
 * Deletes several playlists at once through the playlist repository and reports the outcome to the
 * view. A call shows a loading indicator, then runs a new interactor with an inner subscriber.
 * Completion reports success and hides the indicator, while an error hides it, shows the message
 * and reports failure.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.DeleteMultiPlayListInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.DeleteMultiPlayListPresenter

/**
 * Implements of DeleteMultiPlayListPresenter
 */
internal class DeleteMultiPlayListPresenterImpl(var playListRepository: PlayListRepository, var view : DeleteMultiPlayListPresenter.View) : AbstractPresenter(), DeleteMultiPlayListPresenter {
    /**
     * Each call builds a new interactor and subscriber for the given paths.
     */
    override fun deleteMultiPlayList(path: List<String>) {
        view.showLoading()
        DeleteMultiPlayListInteractor(playListRepository, path)
            .execute(DeleteMultiPlayListSubscriber())
    }

    private inner class DeleteMultiPlayListSubscriber : BaseSubscriber<Void>() {
        override fun onComplete() {
            view.onDeleteMultiPlayListSuccess();
            view.cancelLoading();
        }

        override fun onNext(t: Void) {
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading();
            view.showMessage(msg)
            view.onDeleteMultiPlayListFailed(0, msg)
            return true
        }

    }
}
