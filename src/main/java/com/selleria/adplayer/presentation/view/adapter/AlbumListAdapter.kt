/*
 * Lists media folders in a RecyclerView. Each row shows a cover taken from the folder's first
 * file, the folder name, and a count worded for photos or videos according to mimeType. In edit
 * mode a row shows a checkbox carrying the folder's checked flag in place of the arrow. A tap on
 * the checkbox is reported through onItemEvent as CHECK and a tap on rl_item1 as CLICK, both with
 * the holder's adapter position. editModel and mimeType are read at bind time, so a change shows
 * only on rows bound afterwards.
 */
package com.selleria.adplayer.presentation.view.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Optional
import com.selleria.adplayer.R
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.data.model.AlbumModel
import com.selleria.adplayer.presentation.view.view.MultiImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMediaFolder
import com.sky.android.common.adapter.SimpleRecyclerAdapter
import com.sky.android.common.base.BaseRecyclerAdapter
import com.sky.android.common.base.BaseRecyclerHolder
import com.sky.android.common.utils.ViewUtils
import java.io.File

class AlbumListAdapter(context: Context) : SimpleRecyclerAdapter<LocalMediaFolder>(context) {
    private var selectAlbum: HashMap<String, AlbumModel> = HashMap()
    var editModel = false
    /**
     * onBind compares this only with ofVideo(), so any other value gets the photo wording and the
     * photo placeholder.
     */
    var mimeType = PictureMimeType.ofImage()

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): View {
        return layoutInflater.inflate(R.layout.item_album_list, viewGroup, false)
    }

    override fun onCreateViewHolder(view: View, viewType: Int): BaseRecyclerHolder<LocalMediaFolder> {
        return AlbumHolder(view, this)
    }

    /**
     * Swaps in a fresh map instead of clearing the old one; it does not touch the folders' own
     * checked flags or refresh any rows.
     */
    fun clearAllSelect() {
        selectAlbum = HashMap()
    }

    inner class AlbumHolder(itemView: View, adapter: BaseRecyclerAdapter<LocalMediaFolder>)
        : BaseRecyclerHolder<LocalMediaFolder>(itemView, adapter) {
        /**
         * These are lateinit and are assigned by ButterKnife.bind in onInitialize, so reading one
         * before that throws.
         */
        @BindView(R.id.miv_album_cover) lateinit var mivAlbumCover: MultiImageView
        @BindView(R.id.tv_album_name) lateinit var tvAlbumName: TextView
        @BindView(R.id.tv_photo_count) lateinit var tvPhotoCount: TextView
        @BindView(R.id.iv_list_arrow) lateinit var ivListArrow: ImageView
        @BindView(R.id.iv_list_checkbox) lateinit var ivListCheckbox: CheckBox
        @BindView(R.id.rb_list_radiobtn) lateinit var rbListRadiobtn: RadioButton

        override fun onInitialize() {
            ButterKnife.bind(this, itemView)
        }

        override fun onBind(position: Int, viewType: Int) {
            val data = getItem(position)
            // data!! throws if getItem returns null for this position.
            val images = data!!.images
            tvAlbumName.text = data.name
            // The photo wording is set first and is replaced for videos only when the folder has
            // files, so an empty video folder keeps the photo wording.
            tvPhotoCount.text = context.getString(R.string.x_photos, images.size)
            if (images.isEmpty()) {
                mivAlbumCover.resetToEmpty()
            } else {
                // The cover always comes from the first entry; in a folder of three videos,
                // images[0].path is loaded.
                val drawablePath = images[0].path
                if (mimeType == PictureMimeType.ofVideo()) {
                    tvPhotoCount.text = context.getString(R.string.x_videos, images.size)
                }
                // A missing file falls back to a bundled drawable, video_3x in video mode and
                // photo_3x otherwise, which Glide still loads into the cover view.
                if (File(drawablePath).exists()) {
                    Glide.with(context).load(drawablePath).into(mivAlbumCover)
                } else {
                    var placeholder = ContextCompat.getDrawable(context, R.drawable.photo_3x)
                    if (mimeType == PictureMimeType.ofVideo()) {
                        placeholder = ContextCompat.getDrawable(context, R.drawable.video_3x)
                    }
                    Glide.with(context).load(placeholder).into(mivAlbumCover)
                }
            }
            if (editModel) {
                ViewUtils.setVisibility(ivListArrow, View.INVISIBLE)
                ViewUtils.setVisibility(ivListCheckbox, View.VISIBLE)
                ivListCheckbox.isChecked = data.isChecked
            } else {
                ViewUtils.setVisibility(ivListArrow, View.VISIBLE)
                // isChecked is left as it was here; the checkbox is only hidden.
                ViewUtils.setVisibility(ivListCheckbox, View.INVISIBLE)
            }
        }

        // rl_item1 may be absent from the layout, hence @Optional
        @OnClick(R.id.iv_list_checkbox, R.id.rl_item1)
        @Optional
        fun onClick(view: View) {
            // Views with any other id are ignored.
            when (view.id) {
                R.id.iv_list_checkbox -> {
                    onItemEvent(Constant.EventType.CHECK, view, adapterPosition)
                }
                R.id.rl_item1 -> {
                    onItemEvent(Constant.EventType.CLICK, view, adapterPosition)
                }
            }
        }
    }
}
