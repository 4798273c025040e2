/*
 * Implements the player controller repository calls as RxJava Observables that do their work on
 * subscription. fandevinfo sends its request through WifiHttp and parses a single colon-separated
 * reply line. The other three methods build a Retrofit call through getService, execute it with
 * APIBase's call, and emit the body or an error.
 */
package com.selleria.adplayer.data.net.api.impl

import com.selleria.adplayer.data.net.api.MediaPlayerControllerService
import com.selleria.adplayer.data.net.base.APIBase
import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import com.selleria.adplayer.util.WifiHttp
import io.reactivex.Observable

class MediaPlayerControllerServiceImpl : APIBase(), MediaPlayerControllerRepository {

    override fun fandevinfo(): Observable<String> {
        return Observable.create {
            e ->
                run {
                    try {
                        val data = WifiHttp.get("/_%20_%20_%20_%20/:.wop:fandevinfo")
                        // Exactly one reply line is accepted. Zero lines or several lines raise
                        // "REQUEST ERROR!".
                        if (data.size == 1) {
                            val item:String = data[0]
                            // For example, the reply "a:b:c:d:OK" emits "c". Any value other than
                            // "OK" in field 4 raises an error, and fewer than five fields throw an
                            // index exception, which is caught below.
                            val entries = item.split(":")
                            if (entries[4] == "OK")
                                e.onNext(entries[2])
                            else
                                throw Exception("REQUEST RESULT ERROR!")
                        } else {
                            throw Exception("REQUEST ERROR!")
                        }
                        // This line is reached only after onNext, because every other branch
                        // throws.
                        e.onComplete()
                    } catch (ex:Exception) {
                        e.onError(ex)
                    }
                }
        }
    }

    override fun validate(hexCode: String): Observable<String> {
        return Observable.create { e ->
            try {
                val call = getService().validate(hexCode)
                // A null result becomes "Failed", so a null and a literal "Failed" body both end
                // in "Connect Failed!".
                val result = call(call)?:"Failed"
                if (result == "Failed") {
                    e.onError(RuntimeException("Connect Failed!"))
                } else {
                    e.onNext(result)
                    e.onComplete()
                }
            } catch (t: Throwable) {
                // Also catches exceptions thrown by getService or call.
                e.onError(t)
            }
        }
    }

    override fun playMedia(path:String): Observable<String> {
        return Observable.create { e ->
            try {
                val call = getService().playMedia(path)
                // Uses the same null and "Failed" handling as validate.
                val result = call(call)?:"Failed"
                if (result == "Failed") {
                    e.onError(RuntimeException("Connect Failed!"))
                } else {
                    e.onNext(result)
                    e.onComplete()
                }
            } catch (t: Throwable) {
                e.onError(t)
            }
        }
    }

    override fun playPause(opt:String): Observable<String> {
        return Observable.create { e ->
            try {
                val call = getService().playPause(opt)
                // Uses the same handling as validate. opt is inserted into the path unchanged.
                val result = call(call)?:"Failed"
                if (result == "Failed") {
                    e.onError(RuntimeException("Connect Failed!"))
                } else {
                    e.onNext(result)
                    e.onComplete()
                }
            } catch (t: Throwable) {
                e.onError(t)
            }
        }
    }

    private fun getService(): MediaPlayerControllerService {
        // Obtains the Retrofit implementation of the interface from APIBase.
        return super.getService(MediaPlayerControllerService::class.java)
    }
}
