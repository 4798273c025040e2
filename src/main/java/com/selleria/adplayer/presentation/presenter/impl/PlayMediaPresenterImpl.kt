/*
 * Plays the media file at a given path through PlayMediaInteractor and passes the result string to
 * the view. Loading is shown from playMedia until the inner subscriber completes or fails.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.PlayMediaInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.PlayMediaPresenter

class PlayMediaPresenterImpl(
        var mediaRepository: MediaPlayerControllerRepository,
        var view:PlayMediaPresenter.View):AbstractPresenter(),PlayMediaPresenter {
    override fun playMedia(path: String) {
        view.showLoading()
        PlayMediaInteractor(mediaRepository, path).execute(PlayMediaSubscriber())
    }

    private inner class PlayMediaSubscriber: BaseSubscriber<String>(){
        override fun onNext(result: String) {
            view.onPlayMediaSuccess(result)
        }

        override fun onComplete() {
            view.cancelLoading()
        }

        /**
         * Unlike the list, pause, start, update and upload presenters, this one makes no
         * showMessage call; the view gets msg only through onPlayMediaFailed, with code 0.
         */
        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading()
            view.onPlayMediaFailed(0, msg)
            return true
        }
    }


}
