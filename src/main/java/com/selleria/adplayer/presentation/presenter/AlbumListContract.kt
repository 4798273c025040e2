/*
 * Pairs the album list screen's presenter and view: the presenter loads, refreshes or deletes
 * albums and reports back through the view's success and failure callbacks.
 */
package com.selleria.adplayer.presentation.presenter

import com.selleria.adplayer.data.model.AlbumModel
import com.selleria.adplayer.presentation.view.view.BaseView

interface AlbumListContract {

    interface Presenter : BasePresenter{
        fun loadAlbums()
        fun refreshAlbums()
        fun deleteAlbum(album: Map<String, AlbumModel>)
    }

    interface View : BaseView {
        fun onLoadAlbums(models: List<AlbumModel>)
        fun onLoadAlbumsFailed(msg: String)

        fun onDeleteAlbumSucceed(album: Map<String, AlbumModel>)
        fun onDeleteAlbumFailed(msg: String)
    }
}
