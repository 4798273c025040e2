/*
 * Shows the media lying directly inside one folder in a three-column grid, lets the user check one
 * item in edit mode, crops it and uploads the crop. initView reads the mimeType and path
 * arguments, builds the adapter and UploadHelper, and starts the presenter load, whose success
 * callback fills the grid. A checked item becomes the adapter's selection and the single entry of
 * medias; the done menu item starts the crop, and onActivityResult passes the crop result to
 * UploadHelper. Upload progress arrives through EventBus and goes back to UploadHelper, while the
 * handler given to it drives the loading dialog.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton

import com.selleria.adplayer.R
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.data.local.LocalMediaLoaderService
import com.selleria.adplayer.presentation.event.ProgressEvent
import com.selleria.adplayer.presentation.helper.UcropHelper
import com.selleria.adplayer.presentation.helper.UploadHelper
import com.selleria.adplayer.presentation.presenter.GetMediaFoldListPresenter
import com.selleria.adplayer.presentation.presenter.UploadFilePresenter
import com.selleria.adplayer.presentation.presenter.impl.GetMediaFoldListPresenterImpl
import com.selleria.adplayer.presentation.view.adapter.GalleryAdapter
import com.selleria.adplayer.util.ActivityUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.tools.ToastManage
import com.yalantis.ucrop.UCropMulti
import com.sky.android.common.interfaces.OnItemEventListener
import com.yanzhenjie.album.util.AlbumUtils
import com.yanzhenjie.album.util.DisplayUtils
import com.yanzhenjie.album.widget.divider.Divider

import java.io.FileNotFoundException
import java.io.FileOutputStream

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GalleryFragment : BaseFragment(), OnItemEventListener, UploadFilePresenter.View, GetMediaFoldListPresenter.View {
    /**
     * Grid items; the same list instance is handed to the adapter, so refilling it and notifying
     * redraws the grid, and click positions index into it.
     */
    private var dataList: ArrayList<LocalMedia> = ArrayList()
    /**
     * Given to UploadHelper in initView; a CHECK event clears it and adds the checked item, so it
     * holds at most one entry.
     */
    private val medias = ArrayList<LocalMedia>()
    private lateinit var mGalleryAdapter: GalleryAdapter
    private lateinit var uploadHelper: UploadHelper
    private lateinit var getMediaFoldListPresenter: GetMediaFoldListPresenter
    /**
     * Defaults to images and is overwritten from the arguments in initView before the adapter and
     * presenter use it.
     */
    var mimeType = PictureMimeType.ofImage()
    /**
     * Set in initView; its count of slash-separated parts sets the depth filter for loaded media.
     */
    private lateinit var folderPath: String

    /**
     * Message 1 shows a plain waiting dialog; message 2 shows obj and arg1 as a percentage (obj
     * "Upload", arg1 40 gives "Upload completed：40%") and closes the dialog once arg1 reaches 100;
     * any other code closes it and calls uploadList.
     */
    private val handler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                1 -> showLoading("waiting")
                2 -> {
                    val tips = "${msg.obj} completed：" + msg.arg1 + "%"
                    showLoading(tips)
                    if (msg.arg1 >= 100) {
                        cancelLoading()
                    }
                }
                else -> {
                    cancelLoading()
                    uploadHelper.uploadList()
                }
            }
            return true
        }
    })

    override fun onGetMediaFoldListSuccess(list: List<LocalMediaFolder>) {
        // An empty result returns early and leaves the items already shown.
        if (list.isEmpty()) return
        dataList.clear()
        // Keep only media lying directly inside the folder, not in its subfolders
        val deep = folderPath.split("/").size
        list.forEach {
            // With folderPath "/sdcard/ads", deep is 3; "/sdcard/ads/a.jpg" splits into 4 parts
            // and is kept, while "/sdcard/ads/sub/b.jpg" splits into 5 and is dropped.
            val directMedia = it.images.filterTo(ArrayList()) { media ->
                media.path.split("/").size == deep + 1
            }
            dataList.addAll(directMedia)
        }
        // Hands the same list instance back to the adapter, then redraws every cell.
        mGalleryAdapter.setItems(dataList)
        mGalleryAdapter.notifyDataSetChanged()
    }

    override fun onGetMediaFoldListFailed(failCode: Int, errorMsg: String) {

    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_gallery, container, false)
    }

    override fun initView(view: View, args: Bundle?) {
        DisplayUtils.initScreen(activity)
        setHasOptionsMenu(true)
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val divider: Divider = AlbumUtils.getDivider(resources.getColor(R.color.background))
        // Three columns share the screen width after four divider widths are removed; a 1080 px
        // screen with a 6 px divider gives (1080 - 24) / 3 = 352 px.
        val itemWidth = (DisplayUtils.sScreenWidth - divider.width * 4) / 3

        mGalleryAdapter = GalleryAdapter(context, itemWidth)
        mGalleryAdapter.setOnItemEventListener(this)
        val layoutManager = GridLayoutManager(context, 3)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(divider)
        getView()!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mGalleryAdapter
        // Arguments are required here; a missing "mimeType" falls back to images.
        mimeType = args!!.getInt("mimeType", PictureMimeType.ofImage())
        folderPath = args.getString("path")
        mGalleryAdapter.mimeType = mimeType
        mGalleryAdapter.setItems(dataList)
        // UploadHelper is created after the adapter and before the load, so the upload path is
        // ready once items appear.
        uploadHelper = UploadHelper(handler, context, this, medias)
        uploadHelper.init(this)

        getMediaFoldListPresenter = GetMediaFoldListPresenterImpl(LocalMediaLoaderService(activity!!), this)
        // Runs last because its success callback writes into the adapter built above.
        getMediaFoldListPresenter.getMediaFoldList(mimeType, folderPath)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView ties progress events to the lifetime
        // of the view.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu depends on the adapter's edit flag; setEditModel invalidates the menu so this
        // runs again after each switch.
        if (isEditModel()) {
            inflater.inflate(R.menu.menu_edit_gallery, menu)
        } else {
            inflater.inflate(R.menu.menu_gallery, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {
            R.id.menu_edit -> {
                setEditModel(true)
                true
            }
            R.id.menu_edit_cancel -> {
                exitEditModel()
                true
            }
            R.id.menu_edit_don -> {
                // Set by the CHECK branch of onItemEvent; nothing is checked until then, which
                // leads to the prompt below.
                val localMedia = mGalleryAdapter.selectImage
                if (localMedia == null) {
                    val emptySelect = getString(R.string.please_select_picture_video)
                    showMessage(emptySelect)
                } else {
                    // An image crops the path directly and a video crops a grabbed frame. Any other
                    // value does nothing.
                    val type = PictureMimeType.pictureToVideo(localMedia.pictureType)
                    when (type) {
                        PictureConfig.TYPE_IMAGE -> {
                            val list = ArrayList<String>()
                            list.add(localMedia.path)
                            UcropHelper.startCrop(context, this, list)
                        }
                        PictureConfig.TYPE_VIDEO -> startCropVideo(localMedia)
                    }
                }
                true
            }
            android.R.id.home -> {
                // In edit mode the toolbar's home button first leaves edit mode, and only
                // otherwise goes back.
                if (isEditModel()) {
                    exitEditModel()
                } else {
                    activity?.onBackPressed()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onItemEvent(event: Int, view: View, position: Int, vararg args: Any) {
        // A click opens an image in the album screen at its position over the whole list, or plays
        // a video externally; a check makes that item the single selection.
        if (event == Constant.EventType.CLICK) {
            val localMedia = dataList[position]
            val pictureType = localMedia.pictureType
            val mediaType = PictureMimeType.pictureToVideo(pictureType)
            when (mediaType) {
                PictureConfig.TYPE_IMAGE ->
                    ActivityUtil.startGalleryAlbumActivity(context, "", position, dataList)
                PictureConfig.TYPE_VIDEO ->
                    PictureSelector.create(this).externalPictureVideo(localMedia.path)
            }
        } else if (event == Constant.EventType.CHECK) {
            val localMedia = dataList[position]
            medias.clear()
            medias.add(localMedia)
            mGalleryAdapter.selectImage = localMedia
            // Passes the checkbox state, so the adapter follows whether the box was checked or
            // unchecked.
            mGalleryAdapter.selectImage(mGalleryAdapter.getItem(position), (view as CompoundButton).isChecked)
            mGalleryAdapter.notifyDataSetChanged()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // In edit mode, back only leaves edit mode and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEditModel()) {
                setEditModel(false)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exitEditModel() {
        if (isEditModel()) {
            setEditModel(false)
        }
    }

    private fun setEditModel(editModel: Boolean) {
        // Returns when the mode is unchanged; leaving edit mode clears the selection before the
        // flag flips and the menu is rebuilt.
        if (editModel == mGalleryAdapter.editModel) return
        if (!editModel) {
            mGalleryAdapter.clearAllSelect()
        }
        activity!!.supportInvalidateOptionsMenu()
        mGalleryAdapter.editModel = editModel
        mGalleryAdapter.notifyDataSetChanged()
    }

    private fun isEditModel(): Boolean {
        return mGalleryAdapter.editModel
    }

    private fun startCropVideo(localMedia: LocalMedia) {
        val path = localMedia.path
        val dotIndex = path.lastIndexOf(".")
        val basePath = path.substring(0, dotIndex)
        val extension = path.substring(dotIndex + 1)
        // The first frame of the video is saved as a png next to it and cropped instead
        val picSavePath = basePath + "(" + extension + ").png"

        val mmr = MediaMetadataRetriever()
        // An unreadable video, or one with no frame to extract, gives no bitmap and no crop.
        val bitmap = try {
            mmr.setDataSource(path)
            // Time 0 with OPTION_NEXT_SYNC returns the first sync frame at or after the start.
            mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_NEXT_SYNC)
        } catch (e: RuntimeException) {
            null
        } finally {
            mmr.release()
        }
        if (bitmap == null) {
            showMessage(getString(R.string.load_failed, path))
            return
        }

        var picSaveFos: FileOutputStream? = null
        try {
            // If the file cannot be opened, a message is shown and no crop starts.
            picSaveFos = FileOutputStream(picSavePath)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            showMessage(getString(R.string.load_failed, e.message))
            return
        }
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, picSaveFos)
        picSaveFos?.close()

        mmr.release()
        UcropHelper.startCrop(context, this, arrayListOf(picSavePath), true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result with no Intent is ignored for every code, including a successful one.
        if (data == null) return
        when (resultCode) {
            // The crop's error result, whose Throwable comes from the extra.
            UCropMulti.RESULT_ERROR -> {
                val cropError = data.getSerializableExtra(UCropMulti.EXTRA_ERROR) as Throwable
                // Shows the crop error's message as a toast.
                ToastManage.s(context, cropError.message)
            }
            Activity.RESULT_OK -> {
                // Only the crop's request code leads to an upload.
                if (requestCode == UcropHelper.REQUEST_CROP) {
                    uploadHelper.upload(data)
                }
            }
        }
    }

    override fun onAcceptSuccess(result: List<String>) {
        val success = getString(R.string.upload_success)
        // Shows the upload success message.
        showMessage(success)
    }

    override fun onUploadFailed(failCode: Int, errorMsg: String) {
        val tips = getString(R.string.upload_failed, errorMsg)
        // Puts the failure message into the upload-failed text.
        showMessage(tips)
    }

    /**
     * BACKGROUND mode delivers events off the main thread, so this only hands the progress and the
     * localized upload label to UploadHelper.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: ProgressEvent) {
        val progress = event.progress
        val operation = getString(R.string.upload)
        uploadHelper.sendProgress(progress, operation)
    }

}
