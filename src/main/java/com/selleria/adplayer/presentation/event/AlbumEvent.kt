package com.selleria.adplayer.presentation.event

/**
 * EventBus event about the albums; eventId is one of Constant.EventId (REFRESH, DELETE, ADD).
 */
class AlbumEvent(val eventId: Int)
