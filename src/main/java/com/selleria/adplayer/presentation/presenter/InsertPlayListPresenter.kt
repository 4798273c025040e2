/*
 * Contract for inserting a batch of PlayList items, with only plain success or a failure code and
 * message reported back.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.data.sqlite.PlayList
import com.selleria.adplayer.presentation.view.view.BaseView

/**
 * 批量插入播放项
 *
 */
interface InsertPlayListPresenter {

    fun insertPlayList(list: List<PlayList>)

    interface View : BaseView{
        fun onInsertSuccess()
        fun onInsertFailed(failCode: Int, errorMsg: String)
    }
}
