/*
 * Loads media rows from MediaStore through a LoaderManager CursorLoader and emits them, grouped
 * into folders, as the single value of an RxJava Observable. loadAllMedia registers a loader whose
 * id is the requested mime type. onCreateLoader builds the SQL selection for that type from the
 * selection constants and getDurationCondition, with an optional folder path filter carried in a
 * Bundle. When the cursor arrives, onLoadFinished turns each row into a LocalMedia, files it under
 * a folder found or made by getImageFolder, orders the folders with sortFolder and emits the list.
 * The duration limits and the isGif flag are instance state, read each time a selection is built.
 */
package com.selleria.adplayer.data.local

import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
import android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
import android.support.v4.app.FragmentActivity
import android.support.v4.app.LoaderManager
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader
import com.selleria.adplayer.R
import com.selleria.adplayer.data.repository.LocalMediaLoaderRepository
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.entity.LocalMediaFolder
import io.reactivex.Observable
import java.io.File
import java.util.Locale

class LocalMediaLoaderService(val activity: FragmentActivity) : LocalMediaLoaderRepository {
    /**
     * 0 in videoMaxS means no upper bound; videoMinS is a floor that getDurationCondition combines
     * with the caller's minimum.
     */
    private var videoMaxS: Long = 0
    private var videoMinS: Long = 0
    /**
     * The Files table holds every media type, so the MEDIA_TYPE test in each selection is what
     * narrows rows to images, videos or audio.
     */
    internal val QUERY_URI: Uri = MediaStore.Files.getContentUri("external")
    /**
     * Newest inserted rows come first, so each folder's first image path and latestImages[0] come
     * from the highest _ID.
     */
    internal val ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC"
    private val DURATION = MediaStore.MediaColumns.DURATION
    private val NOT_GIF = "!='image/gif'"
    internal val AUDIO_DURATION = 500
    /**
     * onLoadFinished reads these columns by position, PROJECTION[1] through PROJECTION[5], so
     * reordering this array changes which value lands in each LocalMedia field.
     */
    internal val PROJECTION = arrayOf(MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            DURATION)

    internal val SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
            MediaStore.MediaColumns.SIZE + ">0"

    /**
     * Same as SELECTION with GIF images excluded by MIME type; the image query picks it while
     * isGif is false.
     */
    internal val SELECTION_NOT_GIF = (MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
            MediaStore.MediaColumns.SIZE + ">0" + " AND "
            + MediaStore.MediaColumns.MIME_TYPE + NOT_GIF)

    /**
     * Order matters: the first value binds the image placeholder and the second the video
     * placeholder in getSelectionArgsForAllMediaCondition.
     */
    internal val SELECTION_ALL_ARGS = arrayOf<String>(MEDIA_TYPE_IMAGE.toString(),
            MEDIA_TYPE_VIDEO.toString())

    /**
     * While false, GIF images are left out of the image and all-media queries.
     */
    internal var isGif: Boolean = false

    /**
     * Builds a single-type selection: one ? for MEDIA_TYPE, a positive size and the given duration
     * condition.
     */
    internal fun getSelectionArgsForSingleMediaCondition(time_condition: String): String {
        return (MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " +
                MediaStore.MediaColumns.SIZE + ">0" + " AND "
                + time_condition)
    }

    /**
     * SQL binds AND tighter than OR, so with isGif false this yields (media_type=? AND
     * mime_type!='image/gif' OR media_type=? AND <duration>) AND _size>0, applying the GIF filter
     * only to the first placeholder and the duration limit only to the second.
     */
    internal fun getSelectionArgsForAllMediaCondition(time_condition: String, isGif: Boolean): String {
        return ("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" +
                (if (isGif) "" else " AND " + MediaStore.MediaColumns.MIME_TYPE + NOT_GIF)
                + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + time_condition + ")" + " AND "
                + MediaStore.MediaColumns.SIZE + ">0")
    }

    internal fun getSelectionArgsForSingleMediaType(mediaType: Int): Array<String> {
        return arrayOf(mediaType.toString())
    }

    /**
     * The Observable emits at most one folder list and then completes. The loader is only
     * registered on subscribe, because initLoader runs inside create. LoaderManager reuses an
     * existing loader with the same id rather than making a new one.
     */
    override fun loadAllMedia(mimeType: Int, folderName: String?): Observable<List<LocalMediaFolder>> {
        return Observable.create<List<LocalMediaFolder>> { emitter ->
            val bundle = if (folderName == null) null else Bundle().apply { putString("folderName", folderName) }
            activity.supportLoaderManager.initLoader(
                    mimeType,
                    bundle,
                    object : LoaderManager.LoaderCallbacks<Cursor> {
                        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
                            // Reads the captured bundle, the same object initLoader passes in as
                            // args.
                            val folderName = bundle?.getString("folderName")
                            var selection: String
                            var selectionArgs: Array<String>
                            var condition: String? = null
                            // the loader id is the picker mime type
                            when (id) {
                                PictureConfig.TYPE_ALL -> {
                                    // All media: images pass without a duration limit, while
                                    // videos need a duration above 0 and no more than the
                                    // configured maximum.
                                    condition = getDurationCondition(0, 0)
                                    selection = getSelectionArgsForAllMediaCondition(condition, isGif)
                                    selectionArgs = SELECTION_ALL_ARGS
                                }
                                PictureConfig.TYPE_IMAGE -> {
                                    selectionArgs = getSelectionArgsForSingleMediaType(MEDIA_TYPE_IMAGE)
                                    selection = if (isGif) SELECTION else SELECTION_NOT_GIF
                                    if (folderName != null) {
                                        // The LIKE pattern folderName/% matches files directly in
                                        // that directory and in any directory below it. Arrays are
                                        // fixed-size, so += builds a new array with the extra
                                        // argument, which is why selectionArgs is a var.
                                        selection += " AND " + MediaStore.MediaColumns.DATA + " like ?"
                                        selectionArgs += "$folderName/%"
                                    }
                                }
                                PictureConfig.TYPE_VIDEO -> {
                                    condition = getDurationCondition(0, 0)
                                    selection = getSelectionArgsForSingleMediaCondition(condition)
                                    selectionArgs = getSelectionArgsForSingleMediaType(MEDIA_TYPE_VIDEO)
                                    if (folderName != null) {
                                        selection += " AND " + MediaStore.MediaColumns.DATA + " like ?"
                                        selectionArgs += "$folderName/%"
                                    }
                                }
                                PictureConfig.TYPE_AUDIO -> {
                                    // Audio passes AUDIO_DURATION as the minimum, so with
                                    // videoMinS at 0 the condition reads 500 <= duration and
                                    // duration <= Long.MAX_VALUE; audio takes no folder filter.
                                    condition = getDurationCondition(0, AUDIO_DURATION.toLong())
                                    selection = getSelectionArgsForSingleMediaCondition(condition)
                                    selectionArgs = getSelectionArgsForSingleMediaType(MEDIA_TYPE_AUDIO)
                                }
                                else -> throw NullPointerException()
                            }
                            // The CursorLoader runs the query off the main thread and delivers the
                            // cursor to onLoadFinished on the main thread.
                            return CursorLoader(activity, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY)
                        }

                        override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
                            try {
                                val imageFolders = ArrayList<LocalMediaFolder>()
                                val allImageFolder = LocalMediaFolder()
                                val latestImages = ArrayList<LocalMedia>()
                                // With a null cursor nothing is emitted, so the stream neither
                                // completes nor errors; an empty cursor emits an empty list.
                                if (data != null) {
                                    if (data.count > 0) {
                                        data.moveToFirst()
                                        do {
                                            // Column indexes are looked up again for every row;
                                            // getColumnIndexOrThrow throws for an absent column,
                                            // and the catch below turns that into onError.
                                            val path = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]))
                                            val pictureType = data.getString(data.getColumnIndexOrThrow(PROJECTION[2]))
                                            val w = data.getInt(data.getColumnIndexOrThrow(PROJECTION[3]))
                                            val h = data.getInt(data.getColumnIndexOrThrow(PROJECTION[4]))
                                            // Each item is stamped with the requested mimeType,
                                            // not a type derived from the row.
                                            val image = LocalMedia(path, data.getInt(data.getColumnIndexOrThrow(PROJECTION[5])), mimeType, pictureType, w, h)
                                            // Every row is counted twice: once in its directory's
                                            // folder and once in allImageFolder, which gathers all
                                            // rows in query order.
                                            val imageFolder = getImageFolder(path, imageFolders)
                                            val images = imageFolder.images
                                            images.add(image)
                                            imageFolder.imageNum = imageFolder.imageNum + 1
                                            latestImages.add(image)
                                            allImageFolder.imageNum = allImageFolder.imageNum + 1
                                        } while (data.moveToNext())

                                        if (latestImages.size > 0) {
                                            // Sorting waits until every row is counted, because
                                            // the order depends on the final imageNum values.
                                            sortFolder(imageFolders)
                                            // latestImages keeps the _ID DESC order, so its first
                                            // entry is the newest row.
                                            allImageFolder.firstImagePath = latestImages[0].path
                                            allImageFolder.name =
                                                    if (mimeType == PictureMimeType.ofAudio()) activity.getString(R.string.picture_all_audio) else activity.getString(R.string.picture_camera_roll)
                                            allImageFolder.images = latestImages
                                        }
                                    }
                                    emitter.onNext(imageFolders)
                                    emitter.onComplete()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // The partly built folders are discarded, and the error ends the
                                // stream.
                                emitter.onError(e)
                            }

                        }

                        // The cursor is not held anywhere, so there is nothing to release when the
                        // loader resets.
                        override fun onLoaderReset(loader: Loader<Cursor>) {}
                    }
            )
        }
    }

    /**
     * Find the folder of the given file, creating it when missing
     */
    internal fun getImageFolder(folderPath: String, imageFolders: MutableList<LocalMediaFolder>): LocalMediaFolder {
        // Folders are matched by the parent directory's name only, so /a/Camera and /b/Camera
        // share one folder. Its path and first image come from whichever of those files was seen
        // first.
        val imageFile = File(folderPath)
        val folderFile = imageFile.parentFile

        for (folder in imageFolders) {
            // If the folder of the picture exists, put the picture in the folder
            if (folder.name == folderFile.name) {
                return folder
            }
        }
        // When there is no created folder, create a new folder
        val newFolder = LocalMediaFolder()
        newFolder.name = folderFile.name
        newFolder.path = folderFile.absolutePath
        newFolder.firstImagePath = folderPath
        imageFolders.add(newFolder)
        return newFolder
    }

    /**
     * Build the duration condition of the query
     */

    internal fun getDurationCondition(exMaxLimit: Long, exMinLimit: Long): String {
        // A videoMaxS of 0 means no cap, so the maximum falls back to Long.MAX_VALUE; the larger
        // of the two minimums wins.
        val maxL = if (videoMaxS == 0L) Long.MAX_VALUE else videoMaxS
        val minL = Math.max(exMinLimit, videoMinS)
        // An exMaxLimit of 0 leaves the maximum as it is; otherwise the smaller limit wins.
        // Example: videoMaxS 0, videoMinS 0, exMaxLimit 0 and exMinLimit 500 give minL 500 and
        // maxDuration Long.MAX_VALUE.
        val maxDuration = if (exMaxLimit == 0L)
            maxL
        else
            Math.min(maxL, exMaxLimit)

        // DURATION is spliced in by the Kotlin string template before formatting, and %s becomes =
        // only when minL is not 0. So (0, 0) yields 0 < duration and duration <= Long.MAX_VALUE,
        // which excludes zero-length rows, while a minimum of 500 yields 500 <= duration.
        return String.format(Locale.CHINA, "%d <%s $DURATION and $DURATION <= %d",
                minL, if (minL == 0L) "" else "=", maxDuration)
    }

    /**
     * Sorts the list in place. Collections.sort is stable, so folders with equal counts keep their
     * first-seen order; counts 3, 5, 3 become 5, 3, 3.
     */
    internal fun sortFolder(imageFolders: List<LocalMediaFolder>) {
        // The folders holding the most files come first
        java.util.Collections.sort(imageFolders) { f1, f2 -> f2.imageNum.compareTo(f1.imageNum) }
    }
}
