/*
 * Declares the Retrofit GET endpoints for the media player controller. The path placeholders are
 * filled from method arguments, and each endpoint returns its raw response body as a String inside
 * a Call.
 */
package com.selleria.adplayer.data.net.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 媒体播放控制接口
 */
interface MediaPlayerControllerService {

    @GET("/_C_U_S_T/{hexCode}")
    fun validate(@Path("hexCode") hexCode: String): Call<String>

    @GET("/-_-_-_/:.wop:fandevinfo")
    fun fandevinfo(): Call<String>

    @GET("/-_-_-_/:.wop:ledctrl:{opt}")
    fun playPause(@Path("opt") opt:String): Call<String>

    @GET("/-_-_-_/:.wop:ledctrl:2:{path}")
    fun playMedia(@Path("path")path: String): Call<String>
}
