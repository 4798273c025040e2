package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

interface DeleteFilePresenter {

    fun deleteFile(file: List<String>)

    interface View : BaseView{
        // In the shown implementation, result is a fixed success text sent on completion.
        fun onDeleteSuccess(result: String)
        fun onDeleteFailed(failCode: Int, errorMsg: String)
    }
}
