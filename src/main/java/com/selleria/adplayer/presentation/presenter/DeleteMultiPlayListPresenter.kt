/*
 * Contract for removing several play list entries by path, with the outcome reported through the
 * view's success and failure callbacks.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

/**
 * 多项删除指定删除媒体视频
 *
 */
interface DeleteMultiPlayListPresenter {

    fun deleteMultiPlayList(path: List<String>)

    interface View : BaseView {
        fun onDeleteMultiPlayListSuccess()
        fun onDeleteMultiPlayListFailed(failCode: Int, errorMsg: String)
    }
}
