package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

interface DeleteFilePresenter {

    fun deleteFile(file: List<String>)

    interface View : BaseView{
        // DeleteFilePresenterImpl passes a fixed success text as result on completion.
        fun onDeleteSuccess(result: String)
        fun onDeleteFailed(failCode: Int, errorMsg: String)
    }
}
