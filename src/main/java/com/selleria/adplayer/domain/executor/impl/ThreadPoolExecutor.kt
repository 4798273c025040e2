/*
 * Runs submitted tasks on one process-wide pool that is created once, when the object is first
 * used, and shared by every caller.
 */
package com.selleria.adplayer.domain.executor.impl

import com.selleria.adplayer.domain.executor.ThreadExecutor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * [ThreadExecutor] backed by a [java.util.concurrent.ThreadPoolExecutor].
 */
object ThreadPoolExecutor : ThreadExecutor {
    private const val CORE_POOL_SIZE = 3
    private const val MAX_POOL_SIZE = 5
    private const val KEEP_ALIVE_TIME = 120
    private val TIME_UNIT: TimeUnit = TimeUnit.SECONDS
    /**
     * Because this queue has no bound, the JDK pool starts threads beyond the three core ones only
     * when the queue is full, so any extra tasks wait here instead.
     */
    private val WORK_QUEUE = LinkedBlockingQueue<Runnable>()

    private var mThreadPoolExecutor = java.util.concurrent.ThreadPoolExecutor(
            CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME.toLong(), TIME_UNIT, WORK_QUEUE)

    override fun execute(command: Runnable) {
        mThreadPoolExecutor.execute(command)
    }
}
