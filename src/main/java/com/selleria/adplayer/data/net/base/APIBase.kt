/*
 * Builds Retrofit service proxies for subclasses and runs their string calls synchronously. Each
 * getService call makes a new OkHttpClient with 10-second timeouts and a RequestInterceptor. It
 * then makes a Retrofit instance whose base URL uses the FtpService host IP read at that moment.
 * Replies are converted as scalars and can be returned as RxJava2 types.
 */
package com.selleria.adplayer.data.net.base

import com.selleria.adplayer.service.FtpService

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * 网络请求接口
 *
 */
abstract class APIBase {
    /**
     * 获取 retrofit 接口
     */
    fun <T> getService(clazz: Class<T>): T {
        // A new client is built on every call; nothing is cached between services.
        val okHttpClient = OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(RequestInterceptor())
                .build()
        return getService(clazz, okHttpClient)
    }

    private fun <T> getService(clazz: Class<T>, okHttpClient: OkHttpClient): T {
        // The host IP is read only here, so a service made before a host change keeps the old
        // address.
        val retrofit = Retrofit.Builder()
                .baseUrl("http://${FtpService.host.ip}/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
        return retrofit.create(clazz)
    }

    /**
     * Blocks the calling thread while the call runs. It returns the body, or null when the body is
     * null or any other IOException is thrown.
     */
    fun <T : String, K : Call<T>> call(call: K): T? {
        try {
            return call.execute().body()
        } catch (ioError: IOException) {
            ioError.printStackTrace()
            // OkHttp raises this message when the server answers with a bare "OK" line instead of
            // an HTTP status line. That reply is turned into the string "OK" instead of null.
            if (ioError.message == "Unexpected status line: OK") {
                return "OK" as T
            }
        }
        return null
    }


}
