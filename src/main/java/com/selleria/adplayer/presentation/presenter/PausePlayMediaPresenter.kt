/*
 * Contract for pausing playback: the view receives a result string on success or a failure code
 * and message.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

/**
 * 编辑暂停播放项
 *
 */
interface PausePlayMediaPresenter {

    fun pausePlay()

    interface View : BaseView{
        fun onPausePlayMediaSuccess(result: String)
        fun onPausePlayMediaFailed(failCode: Int, errorMsg: String)
    }
}
