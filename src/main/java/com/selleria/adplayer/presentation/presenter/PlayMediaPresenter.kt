/*
 * Contract for playing the media at a given path, answered with a result string or a failure code
 * and message.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

/**
 * 播放指定媒体视频
 *
 */
interface PlayMediaPresenter {

    fun playMedia(path: String)

    interface View : BaseView {
        fun onPlayMediaSuccess(result: String)
        fun onPlayMediaFailed(failCode: Int, errorMsg: String)
    }
}
