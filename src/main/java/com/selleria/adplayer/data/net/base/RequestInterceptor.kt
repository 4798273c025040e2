package com.selleria.adplayer.data.net.base

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Interceptor that every client of APIBase passes through. The device needs no extra headers, so
 * each request goes on unchanged.
 */
class RequestInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
