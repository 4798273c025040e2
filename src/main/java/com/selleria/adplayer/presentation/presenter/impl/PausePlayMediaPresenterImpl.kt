/*
 * Asks the media player repository to pause playback and relays the result to the view. pausePlay
 * shows loading, then runs StartPlayMediaInteractor with OPT_PAUSE. The inner subscriber is bound
 * to this presenter, so each callback reaches whatever view the property holds when it arrives.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.StartPlayMediaInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.PausePlayMediaPresenter

class PausePlayMediaPresenterImpl(
        private var mediaPlayerControllerRepository: MediaPlayerControllerRepository,
        var view:PausePlayMediaPresenter.View
):AbstractPresenter() ,PausePlayMediaPresenter{

    override fun pausePlay() {
        view.showLoading()
        // Uses the same interactor as StartPlayMediaPresenterImpl. Only the string argument
        // differs: OPT_PAUSE here, OPT_PLAY there.
        StartPlayMediaInteractor(mediaPlayerControllerRepository, MediaConfig.OPT_PAUSE)
                .execute(PausePlayMediaSubscriber())
    }

    private inner class PausePlayMediaSubscriber:BaseSubscriber<String>(){
        override fun onNext(result: String) {
            // The result string goes to the view as received, but success alone does not hide
            // loading; onComplete does that.
            view.onPausePlayMediaSuccess(result)
        }

        override fun onComplete() {
            view.cancelLoading()
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading()
            view.showMessage(msg)
            // The code is always 0 here, as in the other presenters, so a view cannot tell error
            // kinds apart by code.
            view.onPausePlayMediaFailed(0, msg)
            return true
        }

    }
}
