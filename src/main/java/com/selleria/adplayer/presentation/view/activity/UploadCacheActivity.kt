/*
 * UploadCacheActivity shows cached images or cached videos in a four-column grid, chosen by the
 * "type" intent extra. initView fills selectList from CachePathConfig and then binds it to a
 * GridImageAdapter. Tapping a cell opens a PictureSelector preview that matches the item's media
 * type. Deleting a cell removes the cached file through CachePathConfig.
 */
package com.selleria.adplayer.presentation.view.activity

import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.selleria.adplayer.R
import com.selleria.adplayer.config.CachePathConfig
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.presentation.view.FullyGridLayoutManager
import com.selleria.adplayer.presentation.view.adapter.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia

class UploadCacheActivity : BaseActivity(),
        GridImageAdapter.OnItemDeleteListener {

    private val themeId = R.style.picture_default_style

    /**
     * GridImageAdapter
     */
    private lateinit var adapter: GridImageAdapter
    private var selectList = ArrayList<LocalMedia>()
    /**
     * Stays 1 when the intent carries no "type" extra; it is compared only against
     * MediaConfig.MEDIA_IMAGE.
     */
    private var type: Int = 1 // 1:image 2:video

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_cache
    }

    override fun initView(intent: Intent) {
        type = intent.getIntExtra("type", 1)
        // The list is filled before the adapter is created and given selectList, so the grid
        // starts with the cached items.
        initList()

        val manager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = manager
        adapter = GridImageAdapter(this, null)
        adapter.setOnItemDeleteListener(this)
        // The add cell is hidden and the selection cap is set very high, so the grid only displays
        // and deletes what is already cached.
        adapter.setShowAddItem(false)
        adapter.setList(selectList)
        adapter.setSelectMax(10000)
        recycler.adapter = adapter
        adapter.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View) {
                // position indexes selectList directly, so the adapter's order must match this
                // list.
                val selectMedia = selectList[position]
                // pictureToVideo maps the item's type string to an image, video or audio constant;
                // any other result matches no branch and nothing opens.
                val mediaType = PictureMimeType.pictureToVideo(selectMedia.pictureType)
                when (mediaType) {
                    // The image preview gets the whole list plus the tapped position, so it opens
                    // at that item.
                    PictureConfig.TYPE_IMAGE -> {
                        // 预览图片
                        PictureSelector.create(this@UploadCacheActivity)
                                .themeStyle(themeId)
                                .openExternalPreview(position, selectList)
                    }
                    PictureConfig.TYPE_VIDEO ->
                        // 预览视频
                        PictureSelector.create(this@UploadCacheActivity)
                                .externalPictureVideo(selectMedia.path)
                    PictureConfig.TYPE_AUDIO ->
                        // 预览音频
                        PictureSelector.create(this@UploadCacheActivity)
                                .externalPictureAudio(selectMedia.path)
                }
            }
        })


    }

    /**
     * init the list
     */
    private fun initList() {
        // Any type other than MEDIA_IMAGE, including unknown values, loads the video cache.
        if (type == MediaConfig.MEDIA_IMAGE) { // image
            selectList.addAll(CachePathConfig.listImageCache())
        } else { // video
            selectList.addAll(CachePathConfig.listVideoCache())
        }
    }

    override fun onItemDelete(position: Int, v: View?) {
        // Deletes the file at the item's path using the same image/video split as initList;
        // selectList itself is not changed in this method.
        if (type == MediaConfig.MEDIA_IMAGE) { // image
            CachePathConfig.deleteCropImage(selectList[position].path)
        } else { // video
            CachePathConfig.deleteCropVideo(selectList[position].path)
        }
    }
}
