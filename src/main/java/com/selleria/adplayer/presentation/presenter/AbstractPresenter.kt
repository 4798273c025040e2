/*
 * Base for presenters: no-op lifecycle hooks that subclasses override only as needed, plus a
 * helper that runs an Observable's work off the main thread and delivers its results on it.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.domain.executor.MainThread
import com.selleria.adplayer.domain.executor.ThreadExecutor

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class AbstractPresenter : BasePresenter {
    protected var mThreadExecutor: ThreadExecutor? = null
    protected var mMainThread: MainThread? = null

    override fun resume() {

    }

    override fun pause() {

    }

    override fun stop() {

    }

    override fun destroy() {

    }

    /**
     * The upstream subscription runs on the io scheduler, while emissions and errors arrive on the
     * Android main thread, where subscribers may touch views.
     */
    fun <T> ioToMain(observable: Observable<T>) : Observable<T> {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
