package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

interface CheckPlayListPresenter {

    fun checkPlayList(path: List<String>, type: Int)

    interface View : BaseView {
        fun onCheckPlayListSuccess(type: Int)
        // CheckPlayListPresenterImpl always passes 0 as failCode. errorMsg is the subscriber's
        // message.
        fun onCheckPlayListFailed(failCode: Int, errorMsg: String)
    }
}
