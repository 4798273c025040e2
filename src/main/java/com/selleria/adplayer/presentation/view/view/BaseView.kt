package com.selleria.adplayer.presentation.view.view

/**
 * What every presenter may ask of its view: a loading indicator and a short message.
 */
interface BaseView {
    fun showLoading()

    fun cancelLoading()

    fun showMessage(msg: String)
}
