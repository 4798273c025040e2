/*
 * Lists local media folders of a given type, with an optional folder name, and hands them to the
 * view. A call shows the loading indicator and runs the interactor with executeMainThread. The
 * subscriber passes the folder list to the view and hides the indicator on completion. On error it
 * hides the indicator, shows the message and reports failure with code 0.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.repository.LocalMediaLoaderRepository
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.GetMediaFoldListInteractor
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.GetMediaFoldListPresenter
import com.luck.picture.lib.entity.LocalMediaFolder

/**
 * Implements of GetMediaFoldListPresenter
 */
internal class GetMediaFoldListPresenterImpl(val repository: LocalMediaLoaderRepository, val view : GetMediaFoldListPresenter.View) : AbstractPresenter(), GetMediaFoldListPresenter {

    /**
     * folderName may be null and is passed to the interactor as it is.
     */
    override fun getMediaFoldList(type: Int, folderName: String?) {
        view.showLoading()
        GetMediaFoldListInteractor(repository, type, folderName)
            .executeMainThread(GetMediaFoldListSubscriber())
    }

    private inner class GetMediaFoldListSubscriber : BaseSubscriber<List<LocalMediaFolder>>() {
        override fun onComplete() {
            view.cancelLoading();
        }

        override fun onNext(list: List<LocalMediaFolder>) {
            view.onGetMediaFoldListSuccess(list);
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            view.cancelLoading();
            view.showMessage(msg)
            view.onGetMediaFoldListFailed(0, msg)
            return true
        }
    }
}
