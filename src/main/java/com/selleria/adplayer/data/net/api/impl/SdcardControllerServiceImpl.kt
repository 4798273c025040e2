/*
 * Exposes the SD card controller repository over FTP by wrapping each operation in an RxJava
 * Observable around a single FtpService.onFtpConnect call. Connection failures and exceptions
 * thrown inside the connect callback are passed to the subscriber's onError. Deletion and upload
 * handle their inputs one at a time in list order, and the first failure ends the loop. Listing
 * reads the ".bin" files under the path that the connection supplies and turns each file's size
 * into a frame count. During upload, progress across all files is posted to the default EventBus
 * as a percentage.
 */
package com.selleria.adplayer.data.net.api.impl

import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.data.repository.SdcardControllerRepository
import com.selleria.adplayer.presentation.event.ProgressEvent
import com.selleria.adplayer.service.FtpMediaInfo
import com.selleria.adplayer.service.FtpService
import io.reactivex.Observable
import org.apache.commons.net.ftp.FTPClient
import org.apache.commons.net.ftp.FTPFileFilter
import org.apache.commons.net.io.CopyStreamAdapter
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.IOException
import java.nio.charset.Charset

class SdcardControllerServiceImpl() : SdcardControllerRepository{
    /**
     * Completes without emitting once every name is deleted; names deleted before a refused one
     * stay deleted.
     */
    override fun deleteFile(files: List<String>)= Observable.create<Void>{
        FtpService.onFtpConnect(object :FtpService.FtpOption{
            override fun onError(e: Exception) {
                it.onError(e)
            }

            override fun onConnect(ftpClient: FTPClient, path: String) {
                try {
                    for (file in files) {
                        // Re-read the UTF-8 bytes of the name in the server's charset
                        // A refused delete fails the call with the server's reply.
                        if (!ftpClient.deleteFile(String(file.toByteArray(Charsets.UTF_8), Charset.forName(FtpService.SERVER_CHARSET))))
                            throw IOException(ftpClient.replyString)
                    }
                    it.onComplete()
                }catch (e: Exception){
                    it.onError(e)
                }
            }
        })
    }

    override fun listFile(type: Int) = Observable.create<List<FtpMediaInfo>> {
        FtpService.onFtpConnect(object :FtpService.FtpOption{
            override fun onError(e: Exception) {
                it.onError(e)
            }

            override fun onConnect(ftpClient: FTPClient, path: String) {
                try {
                    // Only regular files whose names end in ".bin" are kept, so directories and
                    // other files never reach the mapping below.
                    val list = ftpClient.listFiles(path, FTPFileFilter {
                        it.isFile && it.name.endsWith(".bin")
                    }).map {
                        // The frame count is the size divided by frameSize, except that a file
                        // exactly one frame long reports 0; with frameSize 1000, a 1000-byte file
                        // gives 0 and a 3000-byte file gives 3.
                        FtpMediaInfo(it.name,if(it.size==MediaConfig.adConfigEnum.frameSize)0 else (it.size/MediaConfig.adConfigEnum.frameSize).toInt())
                    }
                    it.onNext(list)
                    it.onComplete()
                }catch (e:Exception){
                    it.onError(e)
                }
            }
        })
    }

    override fun uploadFile(files: List<File>) = Observable.create<List<String>> {
        FtpService.onFtpConnect(object :FtpService.FtpOption{
            override fun onError(e: Exception) {
                it.onError(e)
            }

            override fun onConnect(ftpClient: FTPClient, path: String) {
                val failFiles = mutableListOf<String>()
                try {
                    // Sum of all file lengths, used as the denominator of the overall percentage.
                    var bytesSum = 0L
                    // Bytes of the files already sent, since each transfer counts from zero again.
                    var bytesDone = 0L
                    for (file in files){bytesSum += file.length()}
                    ftpClient.copyStreamListener =
                            object :CopyStreamAdapter(){
                                override fun bytesTransferred(totalBytesTransferred: Long, bytesTransferred: Int, streamSize: Long) {
                                    // Example: files of 600 and 400 bytes give bytesSum 1000, and
                                    // 200 bytes into the second file gives (600 + 200) * 100 /
                                    // 1000 = 80.
                                    val progress = ((bytesDone + totalBytesTransferred)*100/bytesSum).toInt()
                                    EventBus.getDefault().post(ProgressEvent(progress))
                                }
                            }
                    for (file in files) {
                        FtpService.uploadFile(ftpClient, file)
                        // Advanced only after an upload returns, so the listener's offset always
                        // covers the files that are fully sent.
                        bytesDone += file.length()
                    }
                    it.onNext(failFiles)
                    it.onComplete()
                }catch (e: Exception){
                    e.printStackTrace()
                    it.onError(e)
                }
            }
        })
    }
}
