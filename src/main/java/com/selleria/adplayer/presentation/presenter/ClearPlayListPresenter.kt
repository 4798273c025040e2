/*
 * Contract for clearing the play list, with the view told of success or failure.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

/**
 * 清空播放列表
 *
 */
interface ClearPlayListPresenter {

    fun clearPlayList()

    interface View: BaseView {
        fun onClearSuccess()
        fun onClearFailed(failCode: Int, errorMsg: String)
    }
}
