/*
 * Contract for listing files of a given type, handing the view FtpMediaInfo entries on success or
 * a failure code and message.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView
import com.selleria.adplayer.service.FtpMediaInfo

/**
 * 列出目录下的文件
 *
 */
interface ListFilePresenter {

    fun listFile(type: Int)

    interface View : BaseView {
        fun onListSuccess(result: List<FtpMediaInfo>)
        fun onListFailed(failCode: Int, errorMsg: String)
    }
}
