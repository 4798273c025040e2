/*
 * Deletes a single playlist by its id through the playlist repository and relays the result to the
 * view. The loading indicator is shown first. The inner subscriber then reports success on
 * completion, or shows the message and reports failure on error, and hides the indicator in both
 * cases.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.DeletePlayListInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.DeletePlayListPresenter

/**
 * Implements of DeletePlayListPresenter
 */
internal class DeletePlayListPresenterImpl(var playListRepository: PlayListRepository, var view : DeletePlayListPresenter.View) : AbstractPresenter(), DeletePlayListPresenter {
    override fun deletePlayList(id: Int) {
        view.showLoading()
        DeletePlayListInteractor(playListRepository, id)
            .execute(DeletePlayListSubscriber())
    }

    private inner class DeletePlayListSubscriber : BaseSubscriber<Void>() {
        override fun onComplete() {
            view.onDeletePlayListSuccess();
            view.cancelLoading();
        }

        /**
         * Empty because the stream carries no value, so success is signalled only by completion.
         */
        override fun onNext(t: Void) {
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading();
            view.showMessage(msg)
            view.onDeletePlayListFailed(0, msg)
            return true
        }

    }
}
