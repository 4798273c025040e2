package com.selleria.adplayer.presentation.event

/**
 * EventBus event of an upload's progress in percent (0..100), posted by the FTP upload and shown
 * by the screens that started it.
 */
class ProgressEvent(val progress: Int)
