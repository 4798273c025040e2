/*
 * Shows album media in a preview adapter: Glide loads each LocalMedia's path into the given
 * ImageView asynchronously, with a cross-fade, and the method then returns true.
 */
package com.selleria.adplayer.presentation.view.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.luck.picture.lib.entity.LocalMedia

class AlbumFilePreviewAdapter(context: Context, previewList: List<LocalMedia>) : BasicPreviewAdapter<LocalMedia>(context, previewList) {

    override fun loadPreview(imageView: ImageView, model: LocalMedia, position: Int): Boolean {
        Glide.with(mContext).load(model.path).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
        return true
    }
}
