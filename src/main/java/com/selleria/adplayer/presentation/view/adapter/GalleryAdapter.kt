/*
 * Shows local media as grid cells of fixed height, loading each thumbnail with Glide and showing a
 * duration label when the adapter is not in image mode. Each holder forwards card clicks, checkbox
 * clicks and long presses to onItemEvent with an event type and its adapter position. At most one
 * item is selected, held by reference in selectImage. The selection methods do not refresh rows,
 * so bound rows show a change only after they are rebound.
 */
package com.selleria.adplayer.presentation.view.adapter

import android.content.Context
import android.support.v7.widget.CardView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnCheckedChanged
import butterknife.OnClick
import butterknife.OnLongClick
import butterknife.Optional
import com.selleria.adplayer.R
import com.selleria.adplayer.config.Constant
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DateUtils
import com.sky.android.common.adapter.SimpleRecyclerAdapter
import com.sky.android.common.base.BaseRecyclerAdapter
import com.sky.android.common.base.BaseRecyclerHolder
import com.sky.android.common.utils.ViewUtils

class GalleryAdapter(context: Context, val itemSize: Int) : SimpleRecyclerAdapter<LocalMedia>(context){

    /**
     * Compared by identity in onBind, so an equal but different LocalMedia instance is not shown
     * as checked.
     */
    var selectImage: LocalMedia? = null
    var editModel = false//是否可以编辑状态
    /**
     * Any value other than ofImage() makes the duration label visible.
     */
    var mimeType: Int = PictureMimeType.ofImage()

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): View = layoutInflater.inflate(R.layout.item_gallery, viewGroup, false)

    override fun onCreateViewHolder(view: View, viewType: Int): BaseRecyclerHolder<LocalMedia> = AlbumHolder(view, this)

    inner class AlbumHolder(itemView: View, adapter: BaseRecyclerAdapter<LocalMedia>) : BaseRecyclerHolder<LocalMedia>(itemView, adapter){

        @BindView(R.id.iv_gallery)
        lateinit var ivGallery: ImageView
        @BindView(R.id.card_view)
        lateinit var cardView: CardView
        @BindView(R.id.view_select)
        lateinit var viewSelect: View
        @BindView(R.id.ck_checkbox)
        lateinit var ckCheckbox: CheckBox
        @BindView(R.id.tv_duration)
        lateinit var tvDuration: TextView

        override fun onInitialize() {
            ButterKnife.bind(this, itemView)
            // Row height is forced to itemSize once, when the holder is created.
            itemView.layoutParams.height = itemSize
        }

        override fun onBind(position: Int, viewType: Int) {
            val item = getItem(position)
            Glide.with(this@GalleryAdapter.context).load(item.path).transition(DrawableTransitionOptions.withCrossFade()).into(ivGallery)
            if (mimeType == PictureMimeType.ofImage()){
                tvDuration.visibility = View.INVISIBLE
            }else{
                tvDuration.visibility = View.VISIBLE
            }
            // The text is set even when the label is hidden.
            tvDuration.text = DateUtils.timeParse(item.duration)
            if (editModel){
                ViewUtils.setVisibility(ckCheckbox, View.VISIBLE)
                // Setting isChecked can fire onCheckedChanged, which shows or hides viewSelect, so
                // the overlay follows the selection.
                ckCheckbox.isChecked = selectImage === item
            }else{
                // The checkbox state is not updated here, so the overlay is hidden directly.
                ViewUtils.setVisibility(ckCheckbox, View.INVISIBLE)
                ViewUtils.setVisibility(viewSelect, View.INVISIBLE)
            }
        }

        // @Optional lets binding go on if either id is absent from the layout.
        @Optional
        @OnClick(R.id.card_view, R.id.ck_checkbox)
        fun onClick(view: View){
            when(view.id){
                R.id.card_view ->{
                    onItemEvent(Constant.EventType.CLICK, view, adapterPosition)
                }
                R.id.ck_checkbox ->{
                    onItemEvent(Constant.EventType.CHECK, view, adapterPosition)
                }
            }
        }

        @OnLongClick(R.id.card_view)
        fun onLongClick(view: View): Boolean{
            onItemEvent(Constant.EventType.LONG_CLICK, view, adapterPosition)
            // Returning true consumes the long press.
            return true
        }

        @OnCheckedChanged(R.id.ck_checkbox)
        fun onCheckedChanged(view: CompoundButton, checked: Boolean){
            ViewUtils.setVisibility(viewSelect, if (checked) View.VISIBLE else View.INVISIBLE)
        }
    }

    fun clearAllSelect(){
        selectImage = null
    }

    /**
     * With select false, any selection is cleared whatever model is passed, so selectImage(b,
     * false) also clears a selected a.
     */
    fun selectImage(model: LocalMedia, select: Boolean = true){
        if (select){
            selectImage = model
        }else{
            selectImage = null
        }
    }
}
