/*
 * Sends a list of local files to the sdcard repository through UploadFileInteractor and gives the
 * view the resulting list of strings. uploadFile starts the interactor with executeIO, where the
 * list, play and update presenters call execute.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.SdcardControllerRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.UploadFileInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.UploadFilePresenter

import java.io.File

class UploadFilePresenterImpl(
        private var sdcardControllerRepository: SdcardControllerRepository,
        var view:UploadFilePresenter.View):AbstractPresenter(),UploadFilePresenter {

    override fun uploadFile(files: List<File>) {
        view.showLoading()
        // The files list is handed over as given; an empty list is not checked here.
        UploadFileInteractor(sdcardControllerRepository,files).executeIO(UploadFileSubscriber())
    }

    private inner class UploadFileSubscriber : BaseSubscriber<List<String>>(){
        override fun onNext(result: List<String>) {
            // Each emitted list goes to onAcceptSuccess as it is, and loading stays visible until
            // onComplete.
            view.onAcceptSuccess(result)
        }

        override fun onComplete() {
            view.cancelLoading()
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading()
            view.showMessage(msg)
            view.onUploadFailed(0, msg)
            return true
        }

    }
}
