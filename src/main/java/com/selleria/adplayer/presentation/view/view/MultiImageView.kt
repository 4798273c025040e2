package com.selleria.adplayer.presentation.view.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Cover image of an album row. resetToEmpty clears whatever a recycled row showed before.
 */
class MultiImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /**
     * Shows nothing: a pending Glide load into this view is cancelled and the image removed; the
     * view keeps its size and background.
     */
    fun resetToEmpty() {
        Glide.with(context).clear(this)
        setImageDrawable(null)
    }
}
