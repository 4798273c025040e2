/*
 * Lifecycle hooks that every presenter exposes for its hosting screen to call.
 */
package com.selleria.adplayer.presentation.presenter

interface BasePresenter {
    fun resume()
    fun pause()
    fun stop()
    fun destroy()
}
