/*
 * Fetches a list of media files of the requested type through ListFileInteractor and hands it to
 * the view. listFile shows loading first, and only onComplete or onError on the inner subscriber
 * cancel it.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.SdcardControllerRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.ListFileInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.ListFilePresenter
import com.selleria.adplayer.service.FtpMediaInfo

class ListFilePresenterImpl(
        private var sdcardControllerRepository: SdcardControllerRepository,
        var view:ListFilePresenter.View):AbstractPresenter(),ListFilePresenter {

    override fun listFile(type: Int) {
        view.showLoading()
        // type is passed through unchanged, and each call builds a new interactor and a new
        // subscriber.
        ListFileInteractor(sdcardControllerRepository,type).execute(ListFileSubscriber())
    }

    private  inner class ListFileSubscriber: BaseSubscriber<List<FtpMediaInfo>>() {
        override fun onNext(list: List<FtpMediaInfo>) {
            view.onListSuccess(list)
        }

        override fun onComplete() {
            view.cancelLoading()
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading()
            view.showMessage(msg)
            // The failure code is always 0, so only msg tells one failure from another.
            view.onListFailed(0, msg)
            return true
        }
    }
}
