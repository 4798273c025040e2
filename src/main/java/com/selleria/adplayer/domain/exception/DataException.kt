/*
 * Exception type with the four usual constructor forms, each passing its arguments straight to
 * Exception.
 */
package com.selleria.adplayer.domain.exception

class DataException : Exception {
    constructor() : super()

    constructor(detailMessage: String) : super(detailMessage)

    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)

    constructor(throwable: Throwable) : super(throwable)
}
