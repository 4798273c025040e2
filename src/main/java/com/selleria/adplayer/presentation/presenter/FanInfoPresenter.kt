/*
 * Contract for fetching fan info, delivered to the view as a single string or as a failure.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

interface FanInfoPresenter {

    fun getFanInfo()

    interface View : BaseView{
        fun onGetFanInfoSuccess(info: String)
        fun onGetFanInfoFailed(failCode: Int, errorMsg: String)
    }
}
