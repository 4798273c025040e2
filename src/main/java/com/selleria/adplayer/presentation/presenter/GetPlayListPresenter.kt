/*
 * Contract for reading play list entries of a given type, delivered to the view as PlayList rows
 * or as a failure code and message.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.data.sqlite.PlayList
import com.selleria.adplayer.presentation.view.view.BaseView

/**
 * 获取播放列表
 *
 */
interface GetPlayListPresenter {

    fun getPlayList(type: Int)

    interface View: BaseView {
        fun onGetSuccess(playList: List<PlayList>)
        fun onGetFailed(failCode: Int, errorMsg: String)
    }
}
