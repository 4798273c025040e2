/*
 * Exposes a single Rx Scheduler through its read-only scheduler property.
 */
package com.selleria.adplayer.domain.executor

import io.reactivex.Scheduler

interface MainThread {
    val scheduler: Scheduler
}
