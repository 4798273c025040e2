/*
 * Contract for validating a code string, answering the view with success or a failure code and
 * message.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.presentation.view.view.BaseView

interface ValidatePresenter {

    fun validate(code: String)

    interface View : BaseView{
        fun onValidateSuccess()
        fun onValidateFailed(failCode: Int, errorMsg: String)
    }
}
