/*
 * Shows a full-screen pager of LocalMedia images, passed in the intent's args bundle under
 * "images". initView reads the title, start position and edit flag, then sets the system bars to
 * overlay mode. After that it registers the page listener, and onLoadImages attaches the adapter
 * and jumps to the start page. The shared page listener keeps mCurrentItemPosition in step with
 * the pager. It also writes a one-based "n / total" subtitle.
 */
package com.selleria.adplayer.presentation.view.activity

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import butterknife.BindView

import com.selleria.adplayer.R
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.presentation.view.adapter.AlbumFilePreviewAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.yanzhenjie.album.util.AlbumUtils
import com.yanzhenjie.statusview.StatusUtils

/**
 * 照片预览(图库)
 */
class GalleryAlbumActivity : BaseActivity() {
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar
    @BindView(R.id.view_pager)
    lateinit var viewPager: ViewPager

    private lateinit var mImages: List<LocalMedia>
    var mEditModel = false
    var mCurrentItemPosition = 0//当前预览的位置
    private lateinit var mAlbumFilePreviewAdapter: AlbumFilePreviewAdapter

    override fun getLayoutId(): Int = R.layout.activity_gallery_album

    override fun initView(intent: Intent) {
        StatusUtils.setFullToStatusBar(this)
        val title = intent.getStringExtra(Constant.ParamKey.TITLE)
        val args = intent.getBundleExtra(Constant.ParamKey.ARGS)
        mImages = args.getSerializable("images") as List<LocalMedia>
        // Defaults to the first image; onLoadImages clamps a value that is too large.
        mCurrentItemPosition = intent.getIntExtra(Constant.ParamKey.POSITION, 0)
        mEditModel = intent.getBooleanExtra(Constant.ParamKey.EDIT_MODEL, false)

        setSupportActionBar(toolbar, title, true)
        initializeWidget()
        initializePager()
        onLoadImages()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 加载当前页面数据
     */
    fun onLoadImages() {
        // With no images there is nothing to preview, so the screen closes at once.
        if (mImages.isEmpty()) {
            onBackPressed()
            return
        }
        // For example, position 5 with 3 images becomes 2, the last page.
        if (mCurrentItemPosition >= mImages.size) {
            mCurrentItemPosition = mImages.size - 1
        }
        //设置适配器
        mAlbumFilePreviewAdapter = AlbumFilePreviewAdapter(this, mImages)
        viewPager.adapter = mAlbumFilePreviewAdapter
        //设置当前项
        viewPager.currentItem = mCurrentItemPosition
        // Setting currentItem to the page already shown, such as 0 on a new pager, fires no
        // page-selected event. The listener is therefore called directly so the subtitle is always
        // filled.
        mPageChangeListener.onPageSelected(mCurrentItemPosition)
    }

    private fun initializeWidget() {
        val alphaColor = AlbumUtils.getAlphaColor(resources.getColor(R.color.black), 80)
        StatusUtils.setFullToNavigationBar(this)
        StatusUtils.setNavigationBarColor(this, alphaColor)
    }

    private fun initializePager() {
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // rebuilt when swiping back.
        viewPager.setOffscreenPageLimit(3)
        viewPager.addOnPageChangeListener(mPageChangeListener)
    }

    /**
     * 页码改变监听
     */
    private val mPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            mCurrentItemPosition = position
            // Position 0 of 4 images shows "1 / 4".
            toolbar.subtitle = "${mCurrentItemPosition + 1} / ${mImages.size}"
        }
    }
}
