/*
 * Drives the album list screen. Each request takes an Observable from AlbumManager, routes it
 * through ioToMain, and subscribes an inner subscriber that passes the result or a fixed failure
 * text to the view on the main thread. Load and refresh share one subscriber and differ only in
 * the getSortList flag.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.data.model.AlbumModel
import com.selleria.adplayer.data.repository.AlbumManager
import com.selleria.adplayer.domain.BaseSubscriber
import com.selleria.adplayer.presentation.presenter.AbstractPresenter
import com.selleria.adplayer.presentation.presenter.AlbumListContract
import com.sky.android.common.utils.Alog

class AlbumListPresenter(private val albumManager: AlbumManager, val view: AlbumListContract.View) : AbstractPresenter(), AlbumListContract.Presenter {

    override fun loadAlbums() {
        ioToMain(albumManager.getSortList()).subscribe(LoadAlbumSubscriber())
    }

    override fun refreshAlbums() {
        // Passes true to getSortList where loadAlbums uses its default, and the results flow
        // through the same subscriber.
        ioToMain(albumManager.getSortList(true)).subscribe(LoadAlbumSubscriber())
    }

    override fun deleteAlbum(album: Map<String, AlbumModel>) {
        ioToMain(albumManager.delete(album)).subscribe(DeleteAlbumSubscriber())
    }

    private inner class LoadAlbumSubscriber : BaseSubscriber<List<AlbumModel>>() {
        override fun onNext(model: List<AlbumModel>) {
            view.cancelLoading()
            view.onLoadAlbums(model)
        }

        /**
         * Logs the raw message and cause, clears the loading indicator, and gives the view a fixed
         * Chinese text instead of msg.
         */
        override fun onError(msg: String,tr: Throwable): Boolean {
            Alog.e(msg, tr)
            view.cancelLoading()
            view.onLoadAlbumsFailed("加载列表信息失败")
            return true
        }
    }

    private inner class DeleteAlbumSubscriber : BaseSubscriber<Map<String, AlbumModel>>() {
        override fun onNext(model: Map<String, AlbumModel>) {
            view.onDeleteAlbumSucceed(model)
        }

        override fun onError(msg: String, tr: Throwable): Boolean {
            Alog.e(msg, tr)
            view.onDeleteAlbumFailed("删除图片失败")
            return true
        }
    }
}
