/*
 * Checks a code through ValidateInteractor on the media player repository, run with executeIO, and
 * tells the view whether it passed.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.ValidateInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.ValidatePresenter

class ValidatePresenterImpl(
        var mediaRepository: MediaPlayerControllerRepository,
        var view:ValidatePresenter.View):AbstractPresenter() ,ValidatePresenter{
    override fun validate(code: String) {
        view.showLoading()
        ValidateInteractor(mediaRepository,code).executeIO(ValidateSubscriber())
    }

    private inner class ValidateSubscriber:BaseSubscriber<String>(){
        override fun onNext(result: String) {
            // The result string is dropped, so the view learns only that validation succeeded.
            view.onValidateSuccess()
        }

        override fun onComplete() {
            view.cancelLoading()
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            // As in the play presenter, there is no showMessage call; the view receives msg only
            // through onValidateFailed, with code 0.
            view.cancelLoading()
            view.onValidateFailed(0, msg)
            return true
        }
    }
}
