/*
 * Lets the user pick images and videos, converts each one on a worker thread into the binary pixel
 * format the player expects, and then uploads the converted files. Tapping the grid's add tile
 * opens a gallery picker with a square crop. The picker result replaces selectList, and a thread
 * renders each item: images through renderImage, videos through VideoUtil. The worker posts codes
 * to handler: 1 shows the waiting indicator, 2 shows progress, and 0 refreshes the grid and calls
 * uploadList. Upload progress arrives as an EventBus ProgressEvent and goes through the same
 * handler, and presenter success clears the selection.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.selleria.adplayer.R
import com.selleria.adplayer.config.CachePathConfig
import com.selleria.adplayer.config.ImagePath
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.config.VideoPath
import com.selleria.adplayer.data.net.api.impl.SdcardControllerServiceImpl
import com.selleria.adplayer.jni.NativeTool
import com.selleria.adplayer.presentation.event.ProgressEvent
import com.selleria.adplayer.presentation.presenter.UploadFilePresenter
import com.selleria.adplayer.presentation.presenter.impl.UploadFilePresenterImpl
import com.selleria.adplayer.presentation.view.FullyGridLayoutManager
import com.selleria.adplayer.presentation.view.adapter.GridImageAdapter
import com.selleria.adplayer.util.AndroidBmpUtil
import com.selleria.adplayer.util.BitmapCalcTool
import com.google.common.io.Files
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.io.FileOutputStream


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MobileFragment : BaseFragment(), UploadFilePresenter.View {

    /**
     * Media filter passed to openGallery, so the picker offers every media type.
     */
    private var chooseMode = PictureMimeType.ofAll()
    private val themeId = R.style.picture_default_style
    private lateinit var adapter: GridImageAdapter
    /**
     * Upper bound on grid entries, handed to the adapter in initView.
     */
    private val maxSelectNum = 9
    /**
     * Looks the view up on every access, so it works only after the fragment's view exists;
     * otherwise view!! throws.
     */
    private val recycler get() = view!!.findViewById<RecyclerView>(R.id.recycler)
    /**
     * Read by the UI thread and by the conversion thread, and replaced with a new list rather than
     * mutated. After each reassignment the adapter must be given the new reference through
     * setList.
     */
    var selectList: List<LocalMedia> = mutableListOf()
    private lateinit var uploadPresenter: UploadFilePresenter

    /**
     * Registering in onStart and unregistering in onStop means upload progress events reach this
     * fragment only while it is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_mobile, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        activity!!.menuInflater.inflate(R.menu.menu_video_upload, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The upload-all menu item re-runs uploadList on the current selection.
        return if (item.itemId == R.id.menu_upload_all) {
            uploadList()
            true
        } else super.onOptionsItemSelected(item)
    }


    /**
     * Rebuilds the output paths from cutPath (plus path for videos) through CachePathConfig, so
     * they must match the paths the conversion step wrote, such as the binPath that renderImage
     * produces for images.
     */
    fun uploadList() {
        // An empty selection only shows a message and never reaches the presenter.
        if (selectList.isEmpty()) {
            showMessage(getString(R.string.upload_list_empty))
            return
        }
        val fileList = selectList.map {
            // Anything whose MIME type is not image/ is mapped to a video path, including audio
            // entries.
            if (it.pictureType.startsWith("image/")) {
                File(CachePathConfig.createCropImage(it.cutPath).binPath)
            } else {
                File(CachePathConfig.createVideoPath(it.cutPath, it.path).binPath)
            }
        }
        uploadPresenter.uploadFile(fileList)
    }

    override fun initView(view: View, args: Bundle?) {
        setHasOptionsMenu(true)
        // Four columns, scrolling vertically.
        val manager = FullyGridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        recycler.layoutManager = manager
        // The adapter's add tile calls onAddPicClickListener, which opens the picker.
        adapter = GridImageAdapter(activity, onAddPicClickListener)
        adapter.setList(selectList)
        adapter.setSelectMax(maxSelectNum)
        recycler.adapter = adapter
        adapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // The position indexes selectList because the adapter was given the same list.
                val media = selectList[position]
                val mimeType = media.pictureType
                // pictureToVideo maps the MIME type to a TYPE constant. Images open a preview of
                // the whole list starting at the tapped item, while video and audio play from the
                // original path. Any other value does nothing.
                when (PictureMimeType.pictureToVideo(mimeType)) {
                    PictureConfig.TYPE_IMAGE//image preview
                    -> PictureSelector.create(this@MobileFragment)
                        .themeStyle(themeId)
                        .openExternalPreview(position, selectList)
                    //external video play
                    PictureConfig.TYPE_VIDEO -> PictureSelector.create(this@MobileFragment)
                        .externalPictureVideo(media.path)
                    PictureConfig.TYPE_AUDIO -> PictureSelector.create(this@MobileFragment)
                        .externalPictureAudio(media.path)
                }
            }
        })
        // Created here, so calling uploadList before initView fails on the uninitialised lateinit
        // property.
        uploadPresenter = UploadFilePresenterImpl(SdcardControllerServiceImpl(), this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for CHOOSE_REQUEST is handled, so a cancelled pick keeps the previous
        // selection.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // 图片选择结果回调
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                    selectList = PictureSelector.obtainMultipleResult(data)
                    val bitmapUtil = AndroidBmpUtil()
                    // Read here, since the fragment may be detached by the time the worker needs it.
                    val encoding = getString(R.string.encoding)
                    // Items are processed in order on a background thread. The thread reaches UI
                    // code only through handler messages.
                    Thread(Runnable {
                        handler.sendEmptyMessage(1)
                        try {
                            selectList.forEach { localMedia ->
                                val mimeType = localMedia.pictureType
                                // An item matching neither the image/ nor the video/ prefix (such
                                // as audio) is skipped without output.
                                if (mimeType.startsWith("image/")) {
                                    val cropImage = CachePathConfig.createCropImage(localMedia.cutPath)
                                    // The cut file is copied to cropPath first, because the decode
                                    // step reads from cropPath.
                                    Files.copy(File(localMedia.cutPath), File(cropImage.cropPath))
                                    val options = BitmapFactory.Options()
                                    // If the file cannot be decoded, the null bitmap fails
                                    // renderImage's non-null parameter check, and the catch below
                                    // ends the loop.
                                    val bitmap = BitmapFactory.decodeFile(cropImage.cropPath, options)
                                    renderImage(bitmapUtil, bitmap, cropImage)
                                }
                                if (mimeType.startsWith("video/")) {
                                    VideoUtil.decodeVideo(
                                        localMedia.cutPath,
                                        localMedia.path,
                                        localMedia.offsetX,
                                        localMedia.offsetY,
                                        object : VideoUtil.FrameProgressLister {
                                            override fun frameProgress(progress: Int) {
                                                // Each video frame update becomes a code-2 message,
                                                // shown as "<encoding> completed：N%".
                                                sendProgress(progress, encoding)
                                            }
                                        })
                                }
                            }
                        } catch (e: Exception) {
                            // A file that fails to copy or convert ends this round; the completion
                            // below still closes the indicator, and the upload reports what is missing.
                            e.printStackTrace()
                        }
                        // Outside the try, so the completion message is sent whether or not the
                        // loop threw.
                        handler.sendEmptyMessage(0)
                    }).start()
                }
            }
        }
    }

    private fun openPicSelect() {
        PictureSelector.create(this)
            .openGallery(chooseMode)//entire PictureConfig.TYPE_ALL
            .theme(R.style.picture_default_style)
            .enableCrop(true)// 是否裁剪 true or false
            .imageFormat(".png")
            .freeStyleCropEnabled(true)
            .showCropFrame(true)//display crop frame
            .withAspectRatio(1, 1)//aspect ratio
            .cropWH(MediaConfig.adConfigEnum.resolution, MediaConfig.adConfigEnum.resolution)//crop output size
            .isDragFrame(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Success resets the selection to a fresh empty list and redraws the grid.
     */
    override fun onAcceptSuccess(result: List<String>) {
        showMessage(getString(R.string.upload_success))
        selectList = mutableListOf()
        adapter.setList(selectList)
        adapter.notifyDataSetChanged()
    }

    override fun onUploadFailed(failCode: Int, errorMsg: String) {
        showMessage(getString(R.string.upload_failed, errorMsg))
    }

    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            // choose video or image
            openPicSelect()
        }
    }

    /**
     * Callbacks run on the handler's looper, which lets the worker and EventBus background threads
     * update the UI safely. For code 2, obj holds the label and arg1 the percent, so ("upload",
     * 40) shows "upload completed：40%".
     */
    val handler = Handler(object : Handler.Callback {
        override fun handleMessage(message: Message): Boolean {
            when (message.what) {
                1 -> {
                    showLoading("waiting")
                }
                2 -> {
                    showLoading("${message.obj} completed：${message.arg1}%")
                }
                else -> {// all selected media rendered
                    // setList is needed again because onActivityResult reassigned selectList after
                    // the adapter got the old reference.
                    adapter.setList(selectList)
                    adapter.notifyDataSetChanged()
                    cancelLoading()
                    //start upload files
                    uploadList()
                }
            }
            return true
        }
    })

    /**
     * BACKGROUND mode delivers events off the main thread, so progress is forwarded through the
     * handler instead of touching views.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: ProgressEvent) {
        sendProgress(event.progress, getString(R.string.upload))
    }

    fun sendProgress(progress: Int, msg: String) {
        sendMessage(2, progress, msg)
    }

    /**
     * what carries the handler code, arg1 the percent, and obj the label text.
     */
    private fun sendMessage(what: Int, arg1: Int, obj: Any?) {
        val message = Message()
        message.what = what
        message.arg1 = arg1
        message.obj = obj
        handler.sendMessage(message)
    }

}

/**
 * Converts a video frame bitmap the same way renderImage converts an image, but writes the
 * intermediate buffer to thumbPath and has the native step produce binTmpPath.
 */
fun renderVideo(bitmapUtil: AndroidBmpUtil, bitmap: Bitmap, videoPath: VideoPath) {
    val pixelArray = bitmapUtil.toRGB(bitmap, null)

    val currentConfig = MediaConfig.adConfigEnum
    // The buffer holds dSize blocks of resolution*3 + headSize bytes each. For example, resolution
    // 64, headSize 8 and dSize 360 give 200-byte blocks and 72,000 bytes in total.
    val destLength = currentConfig.resolution * 3 + currentConfig.headSize()
    val totalLength = destLength * currentConfig.dSize
    val desPixelArray = ByteArray(totalLength)


    BitmapCalcTool.cartesianSamplePolar(
        pixelArray,
        desPixelArray,
        currentConfig.resolution,
        currentConfig.resolution,
        totalLength,
        currentConfig.dSize
    )
    // The header layout follows the configured version, and only V2 also stamps the config's tag.
    if (currentConfig.newVersion()) {
        BitmapCalcTool.initPackHeadsV2(
            desPixelArray,
            currentConfig.resolution,
            currentConfig.dSize,
            currentConfig.tag
        )
    } else {
        BitmapCalcTool.initPackHeadsV1(desPixelArray, currentConfig.resolution, currentConfig.dSize)
    }
    //保存图片
    // The file must be written and closed before the native call, which reads it from disk.
    FileOutputStream(videoPath.thumbPath).use { it.write(desPixelArray) }

    // Debug output to stdout: the first byte, the buffer size and BitmapCalcTool's source and
    // destination error counters.
    println("renderImage+++++++++++++++++++++++++ ${desPixelArray.get(0).toInt()}")
    println("renderImage+++++++++++++++++++++++++ ${desPixelArray.size}")
    println("renderImage+++++++++++++++++++++++++ ${BitmapCalcTool.srcErrorCount}")
    println("renderImage+++++++++++++++++++++++++ ${BitmapCalcTool.destErrorCount}")
    //图片数据补足方式处理及存入SD卡
    NativeTool().renderFunction(
        videoPath.thumbPath,
        videoPath.binTmpPath,
        currentConfig.resolution,
        currentConfig.headSize()
    )
}

/**
 * Turns a cropped image bitmap into the upload file. The RGB pixels are sampled into dSize
 * header-prefixed blocks and written to binTmpPath. NativeTool then reads that file and writes
 * binPath, which is the path uploadList sends.
 */
@ExperimentalUnsignedTypes
fun renderImage(bitmapUtil: AndroidBmpUtil, bitmap: Bitmap, cropImage: ImagePath) {
    val pixelArray = bitmapUtil.toRGB(bitmap, null)

    val currentConfig = MediaConfig.adConfigEnum
    val destLength = currentConfig.resolution * 3 + currentConfig.headSize()
    val totalLength = destLength * currentConfig.dSize
    val desPixelArray = ByteArray(totalLength)
    // The source is treated as a resolution × resolution square, matching the cropWH size
    // requested from the picker.
    BitmapCalcTool.cartesianSamplePolar(
        pixelArray,
        desPixelArray,
        currentConfig.resolution,
        currentConfig.resolution,
        totalLength,
        currentConfig.dSize
    )
    // pack the heads in the format of the configured version
    if (currentConfig.newVersion()) {
        BitmapCalcTool.initPackHeadsV2(
            desPixelArray,
            currentConfig.resolution,
            currentConfig.dSize,
            currentConfig.tag
        )
    } else {
        BitmapCalcTool.initPackHeadsV1(desPixelArray, currentConfig.resolution, currentConfig.dSize)
    }
    //保存图片
    FileOutputStream(cropImage.binTmpPath).use { it.write(desPixelArray) }

    println("renderImage+++++++++++++++++++++++++ ${desPixelArray.get(0).toInt()}")
    println("renderImage+++++++++++++++++++++++++ ${desPixelArray.size}")
    println("renderImage+++++++++++++++++++++++++ ${BitmapCalcTool.srcErrorCount}")
    println("renderImage+++++++++++++++++++++++++ ${BitmapCalcTool.destErrorCount}")
    //图片数据补足方式处理及存入SD卡
    NativeTool().renderFunction(
        cropImage.binTmpPath,
        cropImage.binPath,
        currentConfig.resolution,
        currentConfig.headSize()
    )
}
