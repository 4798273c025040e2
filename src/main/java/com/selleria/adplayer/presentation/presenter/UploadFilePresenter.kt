/*
 * Contract for uploading local files: on success the view gets a list of strings, on failure a
 * code and message.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

import java.io.File

interface UploadFilePresenter {

    fun uploadFile(files: List<File>)

    interface View : BaseView{
        fun onAcceptSuccess(result: List<String>)
        fun onUploadFailed(failCode: Int, errorMsg: String)
    }
}
