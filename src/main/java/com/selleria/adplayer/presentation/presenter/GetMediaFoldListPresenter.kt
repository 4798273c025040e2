/*
 * Contract for listing media folders from a type and a nullable folder name, handing the view
 * LocalMediaFolder entries from the picture library or a failure.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView
import com.luck.picture.lib.entity.LocalMediaFolder

interface GetMediaFoldListPresenter {

    fun getMediaFoldList(type: Int, folderName : String?)

    interface View : BaseView {
        fun onGetMediaFoldListSuccess(list: List<LocalMediaFolder>)
        fun onGetMediaFoldListFailed(failCode: Int, errorMsg: String)
    }
}
