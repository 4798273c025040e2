/*
 * Serves album and image data from the device store as RxJava Observables and keeps the album list
 * cached in memory. Each public call defers its work to subscription through Observable.create and
 * passes the loaded value to handler, which emits one item and then completes. initialize must run
 * first, because it creates the AlbumComponent that every loader uses. Image lookup, sorting and
 * deletion all work on the list cached by getSortList, so they find nothing until that list has
 * been loaded.
 */
package com.selleria.adplayer.data.net.api.impl

import android.content.Context
import android.text.TextUtils
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.data.component.AlbumComponent
import com.selleria.adplayer.data.model.AlbumModel
import com.selleria.adplayer.data.model.ImageDetailModel
import com.selleria.adplayer.data.model.ImageModel
import com.selleria.adplayer.data.repository.AlbumManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.Collections

class AlbumMangerImpl private constructor() : AlbumManager {

    companion object {

        private val Holder = object { val instance = AlbumMangerImpl() }

        /**
         * The single instance is created on first access to instance and is shared by every
         * caller.
         */
        val instance: AlbumManager by lazy { Holder.instance }
    }

    /**
     * Accessing this before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var mAlbumComponent: AlbumComponent

    /**
     * Guards only the check-and-load of mAlbums in loadAlbumList.
     */
    private val mLock = Object()
    private var mInitialize = false

    private var mAlbums: List<AlbumModel> = emptyList()

    override fun initialize(context: Context) {
        // Repeat calls are ignored, so the component built from the first Context is kept.
        if (mInitialize)
            return
        mAlbumComponent = AlbumComponent(context)
        mInitialize = true
    }

    override fun release() {
        if (mInitialize.not())
            return
        // Clears only the cache, so the next getSortList reloads from the store. mInitialize stays
        // true, so a later initialize does not replace the component.
        mAlbums = emptyList()
    }

    override fun getSortList(reload:Boolean, sort: Int): Observable<List<AlbumModel>> {
        return Observable.create { e ->
            handler(e, loadAlbumList(reload))
        }
    }

    override fun getSortImageList(bucketId: String, sort: Int): Observable<List<ImageModel>> {
        return Observable.create {
            e -> handler(e, getImageList(bucketId, sort))
        }
    }

    override fun getImageDetail(imageId: Long): Observable<ImageDetailModel?> {
        return Observable.create { e-> handler(e, mAlbumComponent.getStoreAlbumImageDetail(imageId))}
    }

    override fun deleteImage(bucketId: String, image: Map<Long, ImageModel>): Observable<Map<Long, ImageModel>> {
        return Observable.create { e -> handler(e, deleteImageEx(bucketId, image)) }
    }

    override fun delete(album: Map<String, AlbumModel>): Observable<Map<String, AlbumModel>> {
        return Observable.create { e -> handler(e, deleteAlbum(album)) }
    }

    private fun loadAlbumList(reload: Boolean = false): List<AlbumModel> = synchronized(mLock) {
        // A reload happens when reload is true or the cache is empty. If the store returns no
        // albums, every call queries it again.
        if (mAlbums.isEmpty() || reload) {
            mAlbums = mAlbumComponent.getStoreAlbumList()
        }
        mAlbums
    }

    /**
     * Emits model once and then completes. An exception thrown downstream by onNext or onComplete
     * is routed to onError.
     */
    private fun <T> handler(subscriber: ObservableEmitter<in T>, model: T) {
        try {
            subscriber.onNext(model)
            subscriber.onComplete()
        } catch (e: Throwable) {
            subscriber.onError(e)
        }
    }

    private fun getImageList(bucketId: String, sort: Int): List<ImageModel> {
        // sort is a bit field: the TYPE mask selects the comparator field, and the REVERSED bit
        // flips the result order.
        val field = sort and Constant.Sort.TYPE
        val reversed = sort and Constant.Sort.REVERSED == Constant.Sort.REVERSED
        val images = findImageList(bucketId)
        // Sorts the cached album's own image list in place. reversed() then returns a new list, so
        // the cached order stays ascending.
        Collections.sort(images, ImageComparator(field))
        return if (reversed) images.reversed() else images
    }

    private fun findImageList(bucketId: String):List<ImageModel> {
        // An unknown bucketId or an empty cache yields an empty list.
        return mAlbums.firstOrNull { TextUtils.equals(bucketId, it.bucketId) }?.images ?: emptyList()
    }

    private fun findAlbum(bucketId:String):AlbumModel? {
        return mAlbums.firstOrNull { TextUtils.equals(bucketId, it.bucketId) }
    }

    private fun deleteImageEx(bucketId: String, image: Map<Long, ImageModel>):Map<Long, ImageModel> {
        val album = findAlbum(bucketId)
        if (album != null) {
            // Only images that the component reports as deleted are dropped from the cache. Any
            // others stay listed.
            val deleted = mAlbumComponent.deleteStoreAlbumImage(image)
            // Matches are collected first and removed afterwards, so the list is not changed while
            // forEach iterates over it.
            val removes = mutableListOf<ImageModel>()
            album.images.forEach { if (deleted.containsKey(it.imageId)) removes.add(it) }
            removes.forEach { album.images.remove(it) }
            // An album left with no images is also removed from both the store and the cache.
            if (album.images.isEmpty()) {
                deleteAlbum(mapOf(Pair<String, AlbumModel>(album.bucketId, album)))
            }
            return deleted
        }
        // For an unknown bucket the component is not called, and an empty map is returned.
        return mapOf()
    }

    private fun deleteAlbum(albums: Map<String, AlbumModel>):Map<String, AlbumModel> {
        val removes = mutableListOf<AlbumModel>()
        mAlbumComponent.deleteStoreAlbum(albums)
        // Removes albums from the cached list in place, which requires mAlbums to be an ArrayList.
        // Albums are matched by bucketId against the keys of albums, and the input map is returned
        // unchanged.
        val albumList = mAlbums as ArrayList<AlbumModel>
        albumList.forEach {
            if (albums.containsKey(it.bucketId)) {
                removes.add(it)
            }
        }
        removes.forEach { albumList.remove(it) }
        return albums
    }
}
