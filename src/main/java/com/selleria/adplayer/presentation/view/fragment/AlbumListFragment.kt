/*
 * Shows the device's image or video folders in a list and lets the user take a photo that is then
 * straightened, cropped and uploaded. Folder loading goes through the presenter, which calls back
 * onGetMediaFoldListSuccess to refill the adapter. The camera flow runs startOpenCamera, then
 * onActivityResult with code 909, then the crop screen, then onActivityResult with the crop code,
 * and ends in UploadHelper. Upload progress reaches the loading dialog through the handler and the
 * EventBus subscriber. cameraPath must survive between launching the camera and its result.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import butterknife.BindView

import com.selleria.adplayer.R
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.data.local.LocalMediaLoaderService
import com.selleria.adplayer.presentation.event.AlbumEvent
import com.selleria.adplayer.presentation.event.ProgressEvent
import com.selleria.adplayer.presentation.helper.UcropHelper
import com.selleria.adplayer.presentation.helper.UploadHelper
import com.selleria.adplayer.presentation.presenter.GetMediaFoldListPresenter
import com.selleria.adplayer.presentation.presenter.UploadFilePresenter
import com.selleria.adplayer.presentation.presenter.impl.GetMediaFoldListPresenterImpl
import com.selleria.adplayer.presentation.view.adapter.AlbumListAdapter
import com.selleria.adplayer.util.ActivityUtil
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import com.luck.picture.lib.tools.PictureFileUtils
import com.sky.android.common.interfaces.OnItemEventListener

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlbumListFragment : BaseFragment(), GetMediaFoldListPresenter.View, OnItemEventListener, UploadFilePresenter.View {

    @BindView(com.player.adplayer2.R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    private lateinit var getMediaFoldListPresenter: GetMediaFoldListPresenter
    private lateinit var mAlbumListAdapter: AlbumListAdapter
    /**
     * Shared with UploadHelper, which receives this same list in initView.
     */
    private val medias = ArrayList<LocalMedia>()
    /**
     * Starts as images; the menu switches it, and updateTitle copies it into the adapter.
     */
    private var mimeType = PictureMimeType.ofImage()
    /**
     * Absolute path of the file the camera app writes into; it is set just before the camera is
     * launched.
     */
    private var cameraPath: String? = null
    /**
     * Directory passed to PictureFileUtils.createCameraFile for new camera images.
     */
    private val outputCameraPath = "/AdPlayer/CameraImage/"
    private lateinit var uploadHelper: UploadHelper
    // what: 1 = waiting, 2 = progress (arg1 percent), anything else = continue uploading the list
    private val handler = Handler(object : Handler.Callback {
        override fun handleMessage(message: Message): Boolean {
            when (message.what) {
                1 ->
                    showLoading("waiting")

                2 -> {
                    showLoading("${message.obj} completed：" + message.arg1 + "%")
                    // The dialog closes as soon as progress reaches 100; for arg1 = 100 the "100%"
                    // text is set and then dismissed at once.
                    if (message.arg1 >= 100)
                        cancelLoading()
                }
                else -> {
                    cancelLoading()
                    uploadHelper.uploadList()
                }
            }
            return true
        }
    })

    override fun onResume() {
        super.onResume()
        updateTitle()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_album_list, container, false)
    }


    override fun initView(view: View, args: Bundle?) {
        // The helper gets this fragment's handler, which is how its messages reach the dialog.
        uploadHelper = UploadHelper(handler, context, this, medias)
        uploadHelper.init(this)
        setHasOptionsMenu(true)

        mAlbumListAdapter = AlbumListAdapter(context)
        mAlbumListAdapter.setOnItemEventListener(this)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = mAlbumListAdapter

        // The loader needs a live Activity; initView runs from onViewCreated, while the fragment
        // is attached.
        val localMediaLoaderService = LocalMediaLoaderService(activity!!)
        getMediaFoldListPresenter = GetMediaFoldListPresenterImpl(localMediaLoaderService, this)
        getMediaFoldList()
    }

    private fun getMediaFoldList() {
        getMediaFoldListPresenter.getMediaFoldList(mimeType, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super.onViewCreated has already called initView, so the folder query
        // starts before cameraPath is restored.
        if (savedInstanceState != null) cameraPath = savedInstanceState.getString("cameraPath")
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: AlbumEvent) {
        event.eventId
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_album_list_option, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_list_photo -> {
                // The list reloads only when the type actually changes; picking the current type
                // again just consumes the click.
                if (mimeType != PictureMimeType.ofImage()) {
                    mimeType = PictureMimeType.ofImage()
                    getMediaFoldList()
                }
                return true
            }

            R.id.menu_list_video -> {
                if (mimeType != PictureMimeType.ofVideo()) {
                    mimeType = PictureMimeType.ofVideo()
                    getMediaFoldList()
                }
                return true
            }
            R.id.menu_album_take_photo -> {
                startOpenCamera()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onGetMediaFoldListSuccess(list: List<LocalMediaFolder>) {
        updateTitle()

        // The adapter's list is created on first use and otherwise emptied, so the new folders
        // replace the old ones instead of adding to them.
        if (mAlbumListAdapter.items == null) {
            mAlbumListAdapter.items = ArrayList()
        } else {
            mAlbumListAdapter.items.clear()
        }

        mAlbumListAdapter.items.addAll(list)
        mAlbumListAdapter.notifyDataSetChanged()
    }

    override fun onGetMediaFoldListFailed(failCode: Int, errorMsg: String) {

    }

    override fun onItemEvent(event: Int, view: View, position: Int, vararg args: Any) {
        if (event == Constant.EventType.CLICK) {
            // The gallery opens for the clicked folder's name and path, filtered by the current
            // mimeType.
            val localMediaFolder = mAlbumListAdapter.items[position]
            ActivityUtil.startGalleryActivity(context, localMediaFolder.name, localMediaFolder.path, mimeType)
        } else if (event == Constant.EventType.LONG_CLICK) {
            mAlbumListAdapter.clearAllSelect()
        } else if (event == Constant.EventType.CHECK) {
            val ck = view as CompoundButton
            val localMediaFolder = mAlbumListAdapter.getItem(position)
        }
    }

    private fun updateTitle() {
        // Only the image and video types change the title; the activity is checked because this
        // also runs from onResume and folder callbacks.
        if (mimeType == PictureMimeType.ofImage()) {
            if (activity != null)
                activity!!.setTitle(getString(R.string.list_photo))
        } else if (mimeType == PictureMimeType.ofVideo()) {
            if (activity != null)
                activity!!.setTitle(getString(R.string.list_video))
        }
        mAlbumListAdapter.mimeType = mimeType
    }


    /**
     * start to camera、preview、crop
     */
    private fun startOpenCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera opens only if some app can handle the capture intent; otherwise nothing
        // happens.
        if (takePictureIntent.resolveActivity(context!!.packageManager) != null) {
            val imageFile = PictureFileUtils.createCameraFile(context, PictureMimeType.ofImage(),
                    outputCameraPath, "png")
            // The path is stored before the camera starts so that onActivityResult can find the
            // file the camera app filled.
            cameraPath = imageFile.absolutePath
            val imageUri = uriForFile(imageFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(takePictureIntent, 909)
        }
    }

    // Kept in the saved state too, as the process may be gone while the camera app is in front.
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("cameraPath", cameraPath)
    }

    private fun uriForFile(cameraFile: File): Uri {
        // For package "a.b" the authority is "a.b.provider"; it must match a FileProvider declared
        // for the app.
        val authority = context!!.packageName + ".provider"
        // On API 24 and above (greater than M, which is 23) a content Uri from FileProvider is
        // used; older versions get a plain file Uri.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            FileProvider.getUriForFile(context!!, authority, cameraFile)
        else
            Uri.fromFile(cameraFile)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored for both requests.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                909 -> {
                    // This relies on cameraPath being set by startOpenCamera or restored in
                    // onViewCreated.
                    val cameraFile = File(cameraPath!!)
                    // The broadcast asks the media scanner to index the new photo so it shows up
                    // in the albums.
                    context!!.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)))
                    // The rotation is read from the picture's own orientation data and then baked
                    // into the pixels before cropping.
                    val degree = PictureFileUtils.readPictureDegree(cameraFile.absolutePath)
                    rotateImage(degree, cameraFile)
                    val media = LocalMedia()
                    media.path = cameraPath
                    media.pictureType = "image/png"
                    media.duration = 0
                    media.mimeType = mimeType
                    // Cropping starts on the single camera file; its result comes back as
                    // UcropHelper.REQUEST_CROP.
                    UcropHelper.startCrop(context, this, arrayListOf(cameraPath!!))
                }
                // The crop result intent goes straight to the helper, which uploads it.
                UcropHelper.REQUEST_CROP -> uploadHelper.upload(data)
            }
        }
    }

    private fun rotateImage(degree: Int, file: File) {
        // A degree of 0 leaves the file untouched.
        if (degree > 0) {
            try {
                val opts = BitmapFactory.Options()
                // A sample size of 2 decodes at half width and half height, so a 4000x3000 photo
                // is rotated as 2000x1500 and saved at that size.
                opts.inSampleSize = 2
                val bitmap = PictureFileUtils.rotaingImageView(degree, BitmapFactory.decodeFile(file.absolutePath, opts))
                PictureFileUtils.saveBitmapFile(bitmap, file)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onAcceptSuccess(result: List<String>) {
        cancelLoading()
        showMessage(getString(R.string.upload_success))
    }

    override fun onUploadFailed(failCode: Int, errorMsg: String) {
        showMessage(getString(R.string.upload_failed, errorMsg))
    }

    /**
     * This runs on a background thread, so the event is only handed to the helper and no view is
     * touched here.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: ProgressEvent) {
        val progress = event.progress
        val message = getString(R.string.upload)
        uploadHelper.sendProgress(progress, message)
    }
}
