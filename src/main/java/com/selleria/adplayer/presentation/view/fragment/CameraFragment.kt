/*
 * Records video clips, shows them in a grid and uploads them through a presenter. A tap on the add
 * cell opens the video gallery; a successful pick launches the camera to record into a new cache
 * file. A worker thread passes the recording through VideoUtil, and the handler adds the result to
 * two parallel lists, refreshes the grid and uploads every listed clip. Upload progress arrives as
 * EventBus events and is routed through the same handler, and a successful upload empties both
 * lists.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.content.FileProvider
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
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.config.VideoPath
import com.selleria.adplayer.data.net.api.impl.SdcardControllerServiceImpl
import com.selleria.adplayer.presentation.event.ProgressEvent
import com.selleria.adplayer.presentation.presenter.UploadFilePresenter
import com.selleria.adplayer.presentation.presenter.impl.UploadFilePresenterImpl
import com.selleria.adplayer.presentation.view.FullyGridLayoutManager
import com.selleria.adplayer.presentation.view.adapter.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CameraFragment : BaseFragment(), UploadFilePresenter.View {
    private lateinit var uploadPresenter: UploadFilePresenter
    private var mErrorView: View? = null
    private var mThumbnailFile: File? = null
    private var mVideoFile: File? = null
    private lateinit var adapter: GridImageAdapter
    private val themeId = R.style.picture_default_style
    /**
     * Makes the gallery in openPicSelect list only videos.
     */
    private var chooseMode = PictureMimeType.ofVideo()  //视频

    /**
     * dataList and selectList stay index-aligned: the handler appends to both together and
     * onAcceptSuccess replaces both together.
     */
    private var dataList = ArrayList<VideoPath>()
    private var selectList = ArrayList<LocalMedia>()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_camera, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so upload progress events reach this
        // fragment only while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates through the activity's MenuInflater rather than the one passed in; this only
        // takes effect because initView calls setHasOptionsMenu(true).
        activity!!.menuInflater.inflate(R.menu.menu_video_upload, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_upload_all -> {
                uploadList()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Turns each VideoPath's binPath into a File and hands the whole list to the presenter; an
     * empty list only shows a message.
     */
    private fun uploadList() {
        if (dataList.isEmpty()) {
            showMessage(getString(R.string.upload_list_empty))
        } else {
            val list = ArrayList<File>(dataList.size)
            dataList.forEach {
                list.add(File(it.binPath))
            }
            uploadPresenter.uploadFile(list)
        }
    }

    override fun initView(view: View, args: Bundle?) {
        setHasOptionsMenu(true)

        activity!!.setTitle(getString(R.string.list_video))
        // Four columns, scrolling vertically.
        val manager = FullyGridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.recycler).layoutManager = manager
        adapter = GridImageAdapter(activity, onAddPicClickListener)
        // The adapter displays selectList, so any replacement of that list must be passed in again
        // through setList.
        adapter.setList(selectList)
        this.view!!.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        adapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                val media: LocalMedia = selectList[position]
                // Only items whose type maps to TYPE_VIDEO open the external player; other media
                // types do nothing on tap.
                when (PictureMimeType.pictureToVideo(media.pictureType)) {
                    PictureConfig.TYPE_VIDEO -> PictureSelector.create(this@CameraFragment).externalPictureVideo(media.path)
                }
            }
        })

        // Created last, so the presenter is unset until initView has run; uploadList relies on it.
        uploadPresenter = UploadFilePresenterImpl(SdcardControllerServiceImpl(), this)
    }

    private val onAddPicClickListener: GridImageAdapter.onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            openPicSelect()
        }
    }

    private fun startAppDetailsIntent() {
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The "package:" URI makes the settings screen open on this app's own details page.
        intent.data = Uri.parse("package:" + context!!.packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        startActivityForResult(intent, REQUEST_VIDEO_PERMISSIONS_REQUEST)
    }

    private fun launchVideoRecorder() {
        createTempFiles()
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // The camera app writes into mVideoFile through a FileProvider URI whose authority is the
        // package name plus ".provider"; the write grant lets that outside app use the URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context!!, context!!.packageName + ".provider", mVideoFile!!))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, RECORD_VIDEO_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The picker's returned data is not read; a successful pick only leads on to
                // recording.
                launchVideoRecorder()
            }
        } else if (requestCode == RECORD_VIDEO_REQUEST) {
            if (resultCode == RESULT_OK) {
                // Captured before the fields are nulled below, because the thread runs after this
                // method has returned.
                val recorded = mVideoFile!!.absolutePath
                Thread(object : Runnable {
                    override fun run() {
                        // What 1 shows the waiting indicator; the handler's else branch later
                        // handles what 0.
                        handler.sendEmptyMessage(1)
                        // Uses the recorded path as both input and output, and reports each
                        // frame's progress as what 2 with the encoding label.
                        val videoPath = VideoUtil.decodeVideo(recorded, recorded, object : VideoUtil.FrameProgressLister {
                            override fun frameProgress(progress: Int) {
                                sendProgress(progress, getString(R.string.encoding))
                            }
                        })
                        val msg = Message()
                        msg.what = 0
                        msg.obj = videoPath
                        handler.sendMessage(msg)
                    }
                }).start()

                // Clearing both fields makes the next createTempFiles call build new files instead
                // of reusing this recording's file.
                mThumbnailFile = null
                mVideoFile = null
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun openPicSelect() {
        PictureSelector.create(this)
            .openGallery(chooseMode)//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .theme(themeId)//主题样式设置
            .enableCrop(true)//是否裁剪
            .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
            .freeStyleCropEnabled(true)// 是否可自由裁剪
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .withAspectRatio(1, 1)   //裁剪比例
            .cropWH(
                MediaConfig.adConfigEnum.resolution,
                MediaConfig.adConfigEnum.resolution
            )
            .isDragFrame(true)// 是否可拖动裁剪框(固定)
            .forResult(PictureConfig.CHOOSE_REQUEST)  //结果回调onActivityResult code
    }

    private fun createTempFiles() {
        // Existing files are reused if both are still set, for example after a cancelled
        // recording.
        if (mVideoFile != null && mThumbnailFile != null) {
            return
        }
        val tempDir = context!!.externalCacheDir
        try {
            // Retries with a new timestamp until both "<timestamp>.mp4" and "<timestamp>.jpg" are
            // newly created. If the thumbnail step fails, the new video file is deleted first, so
            // no orphan is left behind.
            while (true) {
                val timestamp = System.currentTimeMillis()
                mVideoFile = File(tempDir, "$timestamp.mp4")
                if (mVideoFile!!.exists()) {
                    continue
                }
                if (!mVideoFile!!.createNewFile()) {
                    continue
                }
                mThumbnailFile = File(
                    tempDir,
                    "$timestamp.$THUMBNAIL_FILE_EXTENSION"
                )
                if (mThumbnailFile!!.exists()) {
                    mVideoFile!!.delete()
                    continue
                }
                if (!mThumbnailFile!!.createNewFile()) {
                    mVideoFile!!.delete()
                    continue
                }
                break
            }
        } catch (e: IOException) {
            // Any IOException from file creation is wrapped and rethrown unchecked, aborting the
            // recorder launch.
            throw RuntimeException(e)
        }
    }

    companion object {
        val THUMBNAIL_FILE_EXTENSION = "jpg"
        val FILE_PREFIX = "recorder-"
        val RECORD_VIDEO_REQUEST = 2000
        val REQUEST_VIDEO_PERMISSIONS_REQUEST = 1000
        /**
         * Camera, audio, wake lock and external storage permissions.
         */
        val VIDEO_PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun onAcceptSuccess(result: List<String>) {
        showMessage(getString(R.string.upload_success))

        // Both lists are replaced rather than cleared, and the new selectList is handed to the
        // adapter again.
        dataList = ArrayList()
        selectList = ArrayList()
        adapter.setList(selectList)
        adapter.notifyDataSetChanged()
    }

    override fun onUploadFailed(failCode: Int, errorMsg: String) {
        showMessage(getString(R.string.upload_failed, errorMsg))
    }

    /**
     * Runs on an EventBus background thread, so progress is forwarded through the handler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: ProgressEvent) {
        sendProgress(event.progress, getString(R.string.upload))
    }

    /**
     * Uses the Looper of the thread that constructs the fragment. Messages with what 1 and 2 only
     * change the loading text; any other value is taken as a finished recording whose obj must be
     * a VideoPath.
     */
    val handler = Handler(
        Handler.Callback() {
            when (it.what) {
                1 -> {
                    showLoading("waiting")
                }
                2 -> {
                    // For example, progress 40 with the encoding label shows "<label>
                    // completed：40%".
                    showLoading("${it.obj} completed：${it.arg1}%")
                }
                else -> {
                    val video = it.obj as VideoPath
                    val media = CachePathConfig.createLocalMedia(video)
                    dataList.add(video)
                    selectList.add(media)
                    adapter.notifyDataSetChanged()

                    cancelLoading()
                    // Every finished recording triggers an upload of the whole list, including
                    // clips already listed.
                    uploadList()
                }
            }
            true
        }
    )

    /**
     * Public, so both the encoding worker and the EventBus subscriber can post progress as what 2.
     */
    fun sendProgress(progress: Int, msg: String) {
        sendMessage(2, progress, msg)
    }

    /**
     * Builds a fresh Message each time, so the handler reads what, arg1 and obj without any of
     * them being reused.
     */
    private fun sendMessage(what: Int, arg1: Int, obj: Any) {
        val msg = Message()
        msg.what = what
        msg.arg1 = arg1
        msg.obj = obj
        handler.sendMessage(msg)
    }
}
