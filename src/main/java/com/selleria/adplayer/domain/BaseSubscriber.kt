/*
 * Base RxJava Observer that does nothing on subscription or completion. It prints each error's
 * stack trace and passes the error to an overridable onError(msg, tr) hook. When the hook returns
 * false, the error is logged under the class name.
 */
package com.selleria.adplayer.domain

import com.selleria.adplayer.domain.exception.DataException
import com.selleria.adplayer.util.Alog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 功能描述：订阅者基类
 */

abstract class BaseSubscriber<T> : Observer<T> {
    private val TAG = BaseSubscriber::class.java.simpleName

    override fun onSubscribe(disposable: Disposable) {

    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        if (e is DataException) {
            onHandlerError(e.message.orEmpty(), e)
            return
        }
        // A null exception message is passed on as an empty string.
        onHandlerError(e.message.orEmpty(), e)
    }

    private fun onHandlerError(msg: String, tr: Throwable) {
        if (onError(msg, tr)) {
            return
        }
        Alog.e(TAG, "数据处理异常", tr)
    }

    // Returns true when the subclass has handled the error itself
    open fun onError(msg: String, tr: Throwable): Boolean {
        return false
    }
}
