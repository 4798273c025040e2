/*
 * Saves a list of PlayList rows through UpdatePlayListInteractor and tells the view when the
 * update is done. The interactor emits Void, so success is reported from onComplete rather than
 * from onNext.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.data.sqlite.PlayList
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.UpdatePlayListInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.UpdatePlayListPresenter

class UpdatePlayListPresenterImpl(
        var playListRepository: PlayListRepository,
        var view:UpdatePlayListPresenter.View):AbstractPresenter(), UpdatePlayListPresenter {
    override fun updatePlayList(playList: List<PlayList>) {
        view.showLoading()
        UpdatePlayListInteractor(playListRepository,playList).execute(UpdatePlayListSubscriber())
    }

    private inner class UpdatePlayListSubscriber : BaseSubscriber<Void>(){
        /**
         * There is nothing to forward, because the result type is Void and carries no data.
         */
        override fun onNext(result: Void) {}

        override fun onComplete() {
            // Success is signalled before loading is hidden. The error path calls onUpdateFailed
            // instead and never reaches onUpdateSuccess.
            view.onUpdateSuccess()
            view.cancelLoading()
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading()
            view.showMessage(msg)
            view.onUpdateFailed(0, msg)
            return true
        }

    }
}
