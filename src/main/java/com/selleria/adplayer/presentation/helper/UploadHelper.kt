/*
 * Turns media picked and cropped through UCrop into prepared files and uploads one of them,
 * reporting state to the UI through a Handler. upload(data) rebuilds medias from the crop result
 * and starts the interactor, which runs uploadNew on IO: it sends what 1, converts each image or
 * decodes each video, then sends what 0. uploadList later takes the bin file of the first media
 * only and hands it to the presenter created by init, so init must run before uploadList. Encoding
 * progress arrives as what 2 messages.
 */
package com.selleria.adplayer.presentation.helper

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Message

import com.selleria.adplayer.R
import com.selleria.adplayer.config.CachePathConfig
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.data.net.api.impl.SdcardControllerServiceImpl
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.domain.interactor.AbstractInteractor
import com.selleria.adplayer.presentation.presenter.UploadFilePresenter
import com.selleria.adplayer.presentation.presenter.impl.UploadFilePresenterImpl
import com.selleria.adplayer.presentation.view.fragment.VideoUtil
import com.selleria.adplayer.presentation.view.fragment.renderImage
import com.selleria.adplayer.presentation.view.view.BaseView
import com.selleria.adplayer.util.AndroidBmpUtil
import com.google.common.io.Files
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.sky.android.common.utils.CollectionUtils
import com.yalantis.ucrop.UCropMulti
import com.yalantis.ucrop.util.BitmapLoadUtils

import io.reactivex.Observable

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class UploadHelper (val handler: Handler, val context: Context, private val view: BaseView, val medias:ArrayList<LocalMedia>) : AbstractInteractor<Void>() {

    /**
     * Set only by init; uploadList throws UninitializedPropertyAccessException if init was never
     * called.
     */
    private lateinit var uploadPresenter: UploadFilePresenter

    /**
     * Subscribed to by executeIO in upload, so each call to upload runs uploadNew again over the
     * current medias.
     */
    override fun buildUseCaseObservable(): Observable<Void> {
        return uploadNew()
    }

    public fun init(view: UploadFilePresenter.View){
        uploadPresenter = UploadFilePresenterImpl(SdcardControllerServiceImpl(), view)
    }

    /**
     * 上传新的方式
     */
    private fun uploadNew():Observable<Void>{
        // The emitter never gets onNext or onComplete here; an exception from any media stops the
        // loop and reaches the subscriber through onError.
        return Observable.create<Void> { emitter ->
            try {
                val bitmapUtil = AndroidBmpUtil()
                // Message 1 marks the start; the finally block sends 0 whether the loop succeeded
                // or threw.
                handler.sendEmptyMessage(1)

                //生成bin
                for (media in medias) {
                    val pictureType = media.pictureType
                    val isImage = pictureType.startsWith("image/")
                    //图片
                    if (isImage) {
                        // Both crop and bin paths are derived from cutPath; uploadList calls this
                        // again with the same cutPath to locate binPath.
                        val imageInfo = CachePathConfig.createCropImage(media.cutPath)
                        Files.copy(File(media.cutPath), File(imageInfo.cropPath))
                        //生成bin文件
                        var bmp = BitmapFactory.decodeFile(imageInfo.cropPath, BitmapFactory.Options())
                        // Only images narrower than resolution are scaled, to a resolution by
                        // resolution square regardless of aspect ratio; with resolution 64, a
                        // 32x48 image becomes 64x64.
                        if(bmp.width<MediaConfig.adConfigEnum.resolution) {
                            val resizeBmp = Bitmap.createScaledBitmap(bmp, MediaConfig.adConfigEnum.resolution, MediaConfig.adConfigEnum.resolution, false)
                            // createScaledBitmap can return the same object when no resize is
                            // needed, so recycling is skipped then to keep the bitmap in use
                            // valid.
                            if(bmp!=resizeBmp) {
                                var out: OutputStream? = null
                                try {
                                    // The scaled PNG overwrites the cut file, while cropPath keeps
                                    // the unscaled copy made above.
                                    val f = File(media.cutPath)
                                    out = FileOutputStream(f)
                                    resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, out)
                                } finally {
                                    BitmapLoadUtils.close(out)
                                }
                                bmp.recycle()
                            }
                            bmp = resizeBmp
                        }
                        renderImage(bitmapUtil, bmp, imageInfo)
                    }
                    // A media whose type starts with neither image/ nor video/ is skipped.
                    if (media.pictureType.startsWith("video/")){
                        VideoUtil.decodeVideo(media.cutPath, media.path, media.offsetX, media.offsetY, object : VideoUtil.FrameProgressLister{
                            override fun frameProgress(progress: Int) {
                                sendProgress(progress, context.getString(R.string.encoding))
                            }
                        })
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
                emitter.onError(e)
            }finally {
                handler.sendEmptyMessage(0)
            }
        }
    }


    /**
     * UCrop
     */
    //=============================================================================================

    /**
     * 处理上传数据
     */
    public fun upload(data: Intent?){
        // medias is the list given to the constructor, so the caller's list is emptied and
        // refilled.
        this.medias.clear()
        // Throws NullPointerException when there is no result intent or no crop output.
        val cutInfos = UCropMulti.getOutput(data!!)
        for (cutInfo in cutInfos!!) {
            val media = LocalMedia()
            // The type is taken from the original path, and it decides below whether the entry is
            // treated as a video.
            val mimeType = PictureMimeType.createImageType(cutInfo.path)
            media.isCut = true
            media.path = PictureMimeType.parsePath(cutInfo.path)
            media.cutPath = cutInfo.cutPath
            media.pictureType = mimeType
            // Images are tagged TYPE_IMAGE here; videos are changed to TYPE_VIDEO below.
            media.mimeType = PictureConfig.TYPE_IMAGE
            media.offsetX = cutInfo.offsetX
            media.offsetY = cutInfo.offsetY
            // Videos get their duration read from the original path and are retagged as
            // TYPE_VIDEO.
            if (PictureMimeType.isVideo(mimeType)) {
                media.duration = PictureMimeType.getLocalVideoDuration(media.path)
                media.mimeType = PictureConfig.TYPE_VIDEO
            }
            medias.add(media)
        }
        // Nothing is emitted, so onNext is empty; the UI learns of progress and completion only
        // through Handler messages.
        executeIO(object : BaseSubscriber<Void>() {
            override fun onNext(t: Void) {

            }
        })

    }

    /**
     * 自定义上传数据
     */
    public fun uploadList(){
        if(CollectionUtils.isEmpty(medias)){
            view.showMessage(context.getString(R.string.upload_list_empty))
            return
        }
        val binFile:File
        // Only the first media's bin file is uploaded, even when several were processed.
        val media = medias[0]
        val pictureType = media.pictureType
        val isImage = pictureType.startsWith("image/")
        binFile = if (isImage) {
            File(CachePathConfig.createCropImage(media.cutPath).binPath)
        }else{
            // The video bin path depends on both cutPath and path, the same pair passed to
            // decodeVideo.
            File(CachePathConfig.createVideoPath(media.cutPath, media.path).binPath)
        }
        uploadPresenter.uploadFile(arrayListOf(binFile))
    }

    /**
     * 发送进度消息
     */
    public fun sendProgress(progress:Int, msg:String){
        // Code 2 carries a progress value in arg1 and a text in obj.
        sendMessage(2, progress, msg)
    }

    /**
     * 发送消息
     */
    public fun sendMessage(what:Int, arg1:Int, obj:Any){
        // The Handler delivers the message on its own thread, so callers off the UI thread can
        // report safely to views it owns.
        val message = Message()
        message.what = what
        message.arg1 = arg1
        message.obj = obj
        handler.sendMessage(message)
    }


}
