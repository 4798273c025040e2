/*
 * Base for use cases: a subclass supplies one Observable, and each execute variant builds a fresh
 * one and subscribes the given Observer to it. buildUseCaseObservable itself runs on the caller's
 * thread. Only the subscription work moves: to the shared pool in execute, or to Rx's io scheduler
 * in executeIO. executeMainThread leaves it on the caller. All three variants deliver results
 * through UIThread's scheduler.
 */
package com.selleria.adplayer.domain.interactor

import com.selleria.adplayer.domain.executor.impl.ThreadPoolExecutor
import com.selleria.adplayer.presentation.UIThread
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers

abstract class AbstractInteractor<T> {
    protected val mThreadExecutor = ThreadPoolExecutor
    protected val mMainThread = UIThread

    protected abstract fun buildUseCaseObservable(): Observable<T>

    fun execute(useCaseSubscriber: Observer<T>) {
        this.buildUseCaseObservable()
                .subscribeOn(Schedulers.from(mThreadExecutor))
                .observeOn(mMainThread.scheduler)
                .subscribe(useCaseSubscriber)
    }

    fun executeIO(useCaseSubscriber: Observer<T>) {
        this.buildUseCaseObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(mMainThread.scheduler)
                .subscribe(useCaseSubscriber)
    }

    fun executeMainThread(useCaseSubscriber: Observer<T>) {
        this.buildUseCaseObservable()
                .observeOn(mMainThread.scheduler)
                .subscribe(useCaseSubscriber)
    }

    fun unsubscribe() {
    }
}
