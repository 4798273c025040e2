package com.selleria.adplayer.domain.executor

import java.util.concurrent.Executor

/**
 * A thread executor for running interactors. This is an abstraction for the standard
 * [java.util.concurrent.Executor] class.
 */
interface ThreadExecutor : Executor
