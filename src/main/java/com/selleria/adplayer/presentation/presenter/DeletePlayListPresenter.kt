/*
 * Contract for removing one play list entry by its integer id, with the outcome reported back
 * through the view.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

/**
 * 删除指定媒体视频
 *
 */
interface DeletePlayListPresenter {

    fun deletePlayList(id: Int)

    interface View : BaseView {
        fun onDeletePlayListSuccess()
        fun onDeletePlayListFailed(failCode: Int, errorMsg: String)
    }
}
