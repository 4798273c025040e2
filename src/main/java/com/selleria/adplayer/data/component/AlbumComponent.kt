/*
 * Reads the device's external image collection through MediaStore, turns its rows into image,
 * detail and album models, and deletes single images or whole buckets. getStoreAlbumImageList
 * makes the one query that getStoreAlbumList groups by bucket id. getStoreAlbumImageDetail runs
 * its own lookup for a single id, with extra width and height columns. The two delete methods send
 * one ContentResolver delete per map entry and return only the entries that removed at least one
 * row, keyed as the caller passed them. No state is kept between calls apart from the context.
 */
package com.selleria.adplayer.data.component

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.text.TextUtils
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.data.model.AlbumModel
import com.selleria.adplayer.data.model.ImageDetailModel
import com.selleria.adplayer.data.model.ImageModel

/**
 * Holds only the context, whose content resolver each method fetches again on every call.
 */
class AlbumComponent(val context: Context) {
    /**
     * Columns for the list query; every index read in getStoreAlbumImageList comes from this
     * array, so a column dropped here makes getColumnIndex return -1 for it.
     */
    private val projectionAlbums = arrayOf(MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_TAKEN,
            MediaStore.Files.FileColumns.ORIENTATION)

    /**
     * Same columns as projectionAlbums plus WIDTH and HEIGHT, which only the single-image detail
     * lookup reads.
     */
    private val detailAlbums = arrayOf(MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Files.FileColumns.TITLE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_TAKEN,
            MediaStore.Files.FileColumns.ORIENTATION)


    /**
     * Returns every external image row as an ImageModel, newest DATE_TAKEN first; a null cursor
     * gives an empty list.
     */
    fun getStoreAlbumImageList(): List<ImageModel> {
        val contentResolver: ContentResolver = context.contentResolver
        @SuppressLint("Recycle")
        val cursor: Cursor? = MediaStore.Images.Media
                .query(contentResolver,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projectionAlbums,
                        "",
                        null,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC")
        // use closes the cursor even though the list is returned from inside the block.
        cursor?.use {
            val imageIdColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns._ID)
            val bucketIdColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
            val bucketNameColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
            val imageNameColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.TITLE)
            val sizeColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
            val pathColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
            val addDateColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN)
            val orientationColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.ORIENTATION)
            val models: MutableList<ImageModel> = ArrayList()

            while (it.moveToNext()) {
                val imageId = it.getLong(imageIdColumnIndex)
                val bucketId = it.getString(bucketIdColumnIndex)
                val bucketName = it.getString(bucketNameColumnIndex)
                val imageName = it.getString(imageNameColumnIndex)
                val imageSize = it.getLong(sizeColumnIndex)
                val imagePath = it.getString(pathColumnIndex)
                val imageAddDate = it.getLong(addDateColumnIndex)
                val imageOrientation = it.getInt(orientationColumnIndex)


                // Rows with a null or empty DATA path are dropped, so the result can be shorter
                // than the cursor's row count.
                if (TextUtils.isEmpty(imagePath)) continue
                val model = ImageModel(bucketId, imageId
                        , bucketName, imageName, imageSize, imageAddDate, imagePath, imageOrientation)
                models.add(model)
            }
            return models
        }
        return emptyList()
    }

    /**
     * find the detail data of the picture with the given id
     */
    fun getStoreAlbumImageDetail(imageId: Long): ImageDetailModel? {
        // Selects by _ID with a bound argument; _ID is the table's primary key, so at most one row
        // matches and no sort order is needed.
        val contentResolver: ContentResolver = context.contentResolver
        @SuppressLint("Recycle")
        val cursor = MediaStore.Images.Media
                .query(contentResolver
                        , MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        , detailAlbums
                        , MediaStore.Images.Media._ID + "=?"
                        , arrayOf(imageId.toString())
                        , null)


        cursor?.use {
            val imageIdColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns._ID)
            val bucketIdColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
            val bucketNameColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
            val imageNameColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.TITLE)
            val sizeColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.SIZE)
            val pathColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DATA)
            val widthColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.WIDTH)
            val heightColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.HEIGHT)
            val addDateColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN)
            val orientationColumnIndex = it.getColumnIndex(MediaStore.Files.FileColumns.ORIENTATION)

            // Only the first row is read; when no image has this id, or the cursor is null,
            // control falls through to return null.
            if (it.moveToFirst()) {
                val mImageId = it.getLong(imageIdColumnIndex)
                val mBucketId = it.getString(bucketIdColumnIndex)
                val mImageBucketName = it.getString(bucketNameColumnIndex)
                val mImageName = it.getString(imageNameColumnIndex)
                val mImageSize = it.getLong(sizeColumnIndex)
                val mImagePath = it.getString(pathColumnIndex)
                val mImageWidth = it.getInt(widthColumnIndex)
                val mImageHeight = it.getInt(heightColumnIndex)
                val mImageAddDate = it.getLong(addDateColumnIndex)
                val mimageOrientation = it.getInt(orientationColumnIndex)

                return ImageDetailModel(mBucketId, mImageId
                        , mImageBucketName
                        , mImageName
                        , mImageSize
                        , mImageAddDate
                        , mImagePath
                        , mImageWidth
                        , mImageHeight
                        , mimageOrientation)
            }

        }
        return null
    }

    /**
     * Builds albums from the image list in one pass: for images in buckets A, B, A the map ends
     * with A holding two images and B one, and both albums come back sorted by bucket name.
     */
    fun getStoreAlbumList(sort: Int = Constant.Sort.NAME): List<AlbumModel> {

        // Albums are keyed by bucket id, so two folders of the same name stay two albums. Images
        // inside an album stay newest first because the source list is.
        val albumModels = HashMap<String, AlbumModel>()
        // Each call runs a fresh MediaStore query, so the albums reflect the store at call time.
        for (model in getStoreAlbumImageList()) {
            val bucketId = model.bucketId
            val bucketName = model.bucketName;
            if (albumModels.containsKey(bucketId)) {
                // The key was checked on the line above and only non-null albums are stored, so
                // the non-null assertion holds here.
                albumModels[bucketId]!!.images.add(model)
            } else {
                albumModels[bucketId] = AlbumModel(bucketId, bucketName, arrayListOf(model))
            }
        }
        // HashMap order is arbitrary, so the result is ordered by bucket name here. It stays an
        // ArrayList, since AlbumMangerImpl removes deleted albums from it in place.
        return albumModels.values.sortedBy {
            // String ordering is case-sensitive, so uppercase bucket names sort before lowercase
            // ones.
            it.bucketName
        }.toMutableList()
    }

    /**
     * delete system album photo data
     */
    fun deleteStoreAlbumImage(models: Map<Long, ImageModel>): MutableMap<Long, ImageModel> {
        // Each image is deleted through its own content URI built from imageId; the map key is
        // used only to key the result.
        val resultModels = HashMap<Long, ImageModel>()
        for (entry in models.entries) {
            val contentResolver = context.contentResolver;
            val rows = contentResolver.delete(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.value.imageId),
                    null,
                    null)
            // A delete that matched no row, such as for an image already gone, leaves that entry
            // out, so callers can compare the returned keys with the ones they passed.
            if (rows >= 1) {
                resultModels[entry.key] = entry.value
            }
        }
        return resultModels
    }

    /**
     * delete system album data
     */
    fun deleteStoreAlbum(models: Map<String, AlbumModel>): MutableMap<String, AlbumModel> {
        // Removes every image in each album's bucket with one delete per album, selected by
        // BUCKET_ID rather than by the images the model holds.
        val resultModels = HashMap<String, AlbumModel>()

        for (entry in models.entries) {
            val contentResolver = context.contentResolver

            val rows = contentResolver.delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.BUCKET_ID + "=?", arrayOf(entry.value.bucketId))
            // An album counts as deleted when at least one of its rows was removed.
            if (rows >= 1) {
                resultModels[entry.key] = entry.value
            }
        }
        return resultModels
    }

}
