/*
 * Contract for updating a list of PlayList items, reporting plain success or a failure code and
 * message through the view.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.data.sqlite.PlayList
import com.selleria.adplayer.presentation.view.view.BaseView

/**
 * 更新指定的播放项
 *
 */
interface UpdatePlayListPresenter {

    fun updatePlayList(playList: List<PlayList>)

    interface View: BaseView {
        fun onUpdateSuccess()
        fun onUpdateFailed(failCode: Int, errorMsg: String)
    }
}
