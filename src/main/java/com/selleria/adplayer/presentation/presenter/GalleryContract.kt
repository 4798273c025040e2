/*
 * Pairs a gallery screen's presenter and view: the presenter exposes a sort value and takes a
 * bucket id through initParam. It loads images or deletes images keyed by Long, then reports the
 * results through the view.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.data.model.ImageModel
import com.selleria.adplayer.presentation.view.view.BaseView

interface GalleryContract {

    interface Presenter : BasePresenter{
        fun getSort(): Int
        fun setSort(sort: Int)
        fun initParam(bucketId: String)
        fun loadImages()
        fun deleteImage(images: Map<Long, ImageModel>)
    }

    interface View : BaseView {
        fun onLoadImages(model: List<ImageModel>)
        fun onLoadImagesFailed(msg: String)

        fun onDeleteImageSucceed(image: Map<Long, ImageModel>)
        fun onDeleteImageFailed(msg: String)
    }
}
