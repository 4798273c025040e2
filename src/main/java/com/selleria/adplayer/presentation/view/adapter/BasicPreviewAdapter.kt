package com.selleria.adplayer.presentation.view.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * ViewPager adapter showing one full-page ImageView per item of previewList; subclasses only say
 * how a model is loaded into its ImageView.
 */
abstract class BasicPreviewAdapter<T>(context: Context, private val previewList: List<T>) : PagerAdapter() {

    protected val mContext: Context = context

    /**
     * Loads model into imageView; true when the load was started.
     */
    abstract fun loadPreview(imageView: ImageView, model: T, position: Int): Boolean

    override fun getCount(): Int = previewList.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(mContext)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        loadPreview(imageView, previewList[position], position)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
