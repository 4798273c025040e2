/*
 * Contract for starting playback, answered with a result string on success or a failure code and
 * message.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

/**
 * 开始播放
 *
 */
interface StartPlayMediaPresenter {

    fun startPlay()

    interface View : BaseView{
        fun onStartPlayMediaSuccess(result: String)
        fun onStartPlayMediaFailed(failCode: Int, errorMsg: String)
    }
}
