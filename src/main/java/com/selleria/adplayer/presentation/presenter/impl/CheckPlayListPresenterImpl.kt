/*
 * Checks a list of paths against the play list repository. checkPlayList shows a loading
 * indicator, then runs a CheckPlayListInteractor with an inner subscriber that reports back. The
 * indicator stays up through onNext and is cleared only on completion or error, so the view can
 * get the success callback while loading is still shown.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.CheckPlayListInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.CheckPlayListPresenter

class CheckPlayListPresenterImpl(private var playListRepository: PlayListRepository, var view: CheckPlayListPresenter.View) :
        AbstractPresenter(), CheckPlayListPresenter {

    override fun checkPlayList(path: List<String>, type: Int) {
        view.showLoading()
        CheckPlayListInteractor(playListRepository, path, type).execute(CheckPlayListSubscriber())
    }

    private inner class CheckPlayListSubscriber: BaseSubscriber<Int>() {
        override fun onNext(type: Int) {
            view.onCheckPlayListSuccess(type)
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading()
            view.showMessage(msg)
            view.onCheckPlayListFailed(0, msg)
            return true
        }

        override fun onComplete() {
            view.cancelLoading()
        }
    }
}
