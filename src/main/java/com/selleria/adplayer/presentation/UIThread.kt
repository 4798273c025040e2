package com.selleria.adplayer.presentation

import com.selleria.adplayer.domain.executor.MainThread
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The Android main thread as a MainThread: interactors deliver their results through this
 * scheduler, which posts them to the main Looper.
 */
object UIThread : MainThread {
    override val scheduler: Scheduler
        get() = AndroidSchedulers.mainThread()
}
