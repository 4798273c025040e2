/*
 * Loads and deletes the images of one album bucket through AlbumManager and passes the results to
 * the gallery view. The bucket id must be set with initParam before any load or delete, because it
 * is lateinit and reading it unset throws. The current sort order is kept so that setSort can
 * reload with it. Each request wraps the manager's stream with ioToMain and subscribes a new inner
 * subscriber. Errors are logged, and the view gets a fixed failure text rather than the error
 * message.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.data.model.ImageModel
import com.selleria.adplayer.data.repository.AlbumManager
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.GalleryContract
import com.sky.android.common.utils.Alog

private const val I_LOAD_IMAGES_FAILED = "加载信息失败"
private const val I_DELETE_IMAGE_FAILED = "删除图片失败"

/**
 * 相册接口消息处理器
 */
class GalleryPresenter(
        private val albumManager: AlbumManager,
        val view: GalleryContract.View
) : AbstractPresenter(), GalleryContract.Presenter {

    /** 当前展示的相册ID  */
    private lateinit var mBucketId: String// 默认时间排序
    /**
     * Starts at Constant.Sort.TIME and is passed unchanged to getSortImageList on every load.
     */
    private var mSort: Int = Constant.Sort.TIME

    override fun initParam(bucketId: String) {
        mBucketId = bucketId
    }

    /**
     * Changing the sort reloads at once, so initParam must already have run.
     */
    override fun setSort(sort: Int) {
        this.mSort = sort
        loadImages()
    }

    override fun getSort(): Int {
        return mSort
    }

    override fun loadImages() {
        ioToMain(albumManager.getSortImageList(mBucketId, mSort))
                .subscribe(LoadImageSubscriber())
    }

    /**
     * The view receives the map that the manager's stream emits, not the map passed in here.
     */
    override fun deleteImage(images: Map<Long, ImageModel>) {
        ioToMain(albumManager.deleteImage(mBucketId, images))
                .subscribe(DeleteImageSubscriber())
    }

    private inner class LoadImageSubscriber : BaseSubscriber<List<ImageModel>>() {
        override fun onNext(model: List<ImageModel>) {
            view.onLoadImages(model)
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            Alog.e(msg,tr)
            view.onLoadImagesFailed(I_LOAD_IMAGES_FAILED)
            return true
        }

    }

    private inner class DeleteImageSubscriber : BaseSubscriber<Map<Long, ImageModel>>() {
        override fun onNext(model: Map<Long, ImageModel>) {
            view.onDeleteImageSucceed(model)
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            Alog.e(msg, tr)
            view.onDeleteImageFailed(I_DELETE_IMAGE_FAILED)
            return true
        }

    }

}
