/*
 * Deletes files by path through DeleteFileInteractor backed by SdcardControllerRepository, and
 * shows a loading indicator before execution. The Void subscriber ignores onNext and treats
 * onComplete as success, notifying the view before hiding the indicator.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.SdcardControllerRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.DeleteFileInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.DeleteFilePresenter

class DeleteFilePresenterImpl(private var sdcardControllerRepository: SdcardControllerRepository, var view: DeleteFilePresenter.View):
        AbstractPresenter(), DeleteFilePresenter {

    override fun deleteFile(file: List<String>) {
        view.showLoading()
        DeleteFileInteractor(sdcardControllerRepository, file).execute(DeleteFileSubscriber())
    }

    private inner class DeleteFileSubscriber : BaseSubscriber<Void>() {
        override fun onComplete() {
            view.onDeleteSuccess("成功")
            view.cancelLoading()
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading()
            view.showMessage(msg)
            // On failure the code is always 0, and the view both displays msg and receives it in
            // the callback.
            view.onDeleteFailed(0, msg)
            return true
        }

        override fun onNext(value: Void) {

        }

    }
}
