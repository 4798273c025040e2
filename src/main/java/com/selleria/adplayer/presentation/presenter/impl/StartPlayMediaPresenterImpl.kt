/*
 * Tells the media player repository to start playback and forwards its result string to the view.
 * startPlay shows loading and runs StartPlayMediaInteractor with a new subscriber. That subscriber
 * is an inner class, so it calls back into this presenter's view property as it stands at callback
 * time.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.StartPlayMediaInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.StartPlayMediaPresenter

class StartPlayMediaPresenterImpl(
        var mediaPlayerControllerRepository: MediaPlayerControllerRepository,
        var view:StartPlayMediaPresenter.View
):AbstractPresenter() ,StartPlayMediaPresenter{
    override fun startPlay() {
        view.showLoading()
        // Shares StartPlayMediaInteractor with PausePlayMediaPresenterImpl, which passes OPT_PAUSE
        // instead of OPT_PLAY.
        StartPlayMediaInteractor(mediaPlayerControllerRepository, MediaConfig.OPT_PLAY).execute(StartPlayMediaSubscriber())
    }

    private inner class StartPlayMediaSubscriber:BaseSubscriber<String>(){
        override fun onNext(result: String) {
            view.onStartPlayMediaSuccess(result)
        }

        override fun onComplete() {
            // Loading is hidden here on success; on failure onError hides it instead.
            view.cancelLoading()
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading()
            view.showMessage(msg)
            view.onStartPlayMediaFailed(0, msg)
            return true
        }

    }
}
