/*
 * Fetches fan information from the media player controller repository and hands it to the view.
 * The interactor is run with executeIO. Each emitted string goes to the view's success callback,
 * and completion hides the loading indicator. An error hides the indicator and reports failure
 * with code 0.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.FanInfoInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.FanInfoPresenter

/**
 * Implements of FanInfoPresenter
 */
internal class FanInfoPresenterImpl(var mediaRepository: MediaPlayerControllerRepository, var view : FanInfoPresenter.View)  : AbstractPresenter(), FanInfoPresenter{
    override fun getFanInfo() {
        view.showLoading()
        FanInfoInteractor(mediaRepository)
            .executeIO(FanInfoSubscriber())
    }

    private inner class FanInfoSubscriber : BaseSubscriber<String>() {
        override fun onNext(info: String) {
            view.onGetFanInfoSuccess(info)
        }

        override fun onComplete() {
            view.cancelLoading()
        }

        /**
         * Only the failure callback receives the message; showMessage is not called here.
         */
        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading();
            view.onGetFanInfoFailed(0, msg)
            return true
        }
    }

}
