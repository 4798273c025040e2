/*
 * Clears the play list through ClearPlayListInteractor and shows a loading indicator while it
 * runs. The subscriber is typed Void and ignores onNext, so onComplete alone signals success; it
 * notifies the view before hiding the indicator. On error the indicator is hidden first, the
 * message is shown, and onClearFailed is called with code 0.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.ClearPlayListInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.ClearPlayListPresenter

class ClearPlayListPresenterImpl(var playListRepository: PlayListRepository, var view: ClearPlayListPresenter.View) :
        AbstractPresenter(), ClearPlayListPresenter {

    override fun clearPlayList() {
        view.showLoading()
        ClearPlayListInteractor(playListRepository).execute(ClearPlayListSubscriber())
    }

    private inner class ClearPlayListSubscriber : BaseSubscriber<Void>() {

        override fun onComplete() {
            view.onClearSuccess()
            view.cancelLoading()
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading()
            view.showMessage(msg)
            view.onClearFailed(0,msg)
            return true
        }

        override fun onNext(value: Void) {

        }
    }
}
