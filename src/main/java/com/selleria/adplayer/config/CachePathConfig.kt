/*
 * Owns the folder layout for cropped images and videos under the external cache directory. It maps
 * each media item to a set of derived files (crop, thumbnail, bin, temporary bin, bmp) that share
 * one stem. init must run first, because until then the folder fields are blank and any path built
 * from them lacks the cache root. The create methods turn a picked file named by a millisecond
 * time into a PHOTO-/VIDEO- stem in TIME_FORMAT. The resume methods read the stem back from a
 * cached name to rebuild the set, which the delete and list methods then use.
 */
package com.selleria.adplayer.config

import android.content.Context
import android.media.MediaMetadataRetriever

import com.selleria.adplayer.util.format
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia

import java.io.File
import java.util.Date

object CachePathConfig {
    private const val PATH_ROOT = "/adplay"
    private const val PATH_IMAGE = PATH_ROOT + "/image"
    private const val PATH_IMAGE_CROP_BIN = PATH_IMAGE + "/bin"
    private const val PATH_IMAGE_CROP_FOLDER = PATH_IMAGE + "/crop"
    private const val PATH_IMAGE_BMP_BIN = PATH_IMAGE + "/bmp"
    private const val PATH_VIDEO = PATH_ROOT + "/video"
    private const val PATH_VIDEO_CROP = PATH_VIDEO + "/crop"
    private const val PATH_VIDEO_BIN = PATH_VIDEO + "/bin"
    private const val PATH_VIDEO_THUMB = PATH_VIDEO + "/thumb"
    private const val PATH_VIDEO_BMP = PATH_VIDEO + "/bmp"

    /**
     * The stamp has no dashes, so split("-")[1] in the resume methods gets the whole stamp.
     */
    private const val TIME_FORMAT = "yyyyMMddHHmmss"

    private var imageCropPath: String = ""
    private var imageBinPath: String = ""
    private var imageBmpPath: String = ""

    private var videoCropPath: String = ""
    private var videoBinPath: String = ""
    private var videoThumbPath: String = ""
    private var videoBmpPath: String = ""

    /**
     * Root of every folder below; it is set only by init.
     */
    var cachePath: String = ""

    fun init(context: Context) {
        // Every folder is rooted here, and each one is then created so later writes find its
        // parent directory.
        cachePath = context.externalCacheDir.absolutePath

        imageCropPath = cachePath + PATH_IMAGE_CROP_FOLDER
        imageBinPath = cachePath + PATH_IMAGE_CROP_BIN
        imageBmpPath = cachePath + PATH_IMAGE_BMP_BIN

        videoCropPath = cachePath + PATH_VIDEO_CROP
        videoBinPath = cachePath + PATH_VIDEO_BIN
        videoBmpPath = cachePath + PATH_VIDEO_BMP
        videoThumbPath = cachePath + PATH_VIDEO_THUMB

        createDirs(imageCropPath)
        createDirs(imageBinPath)
        createDirs(imageBmpPath)

        createDirs(videoCropPath)
        createDirs(videoBinPath)
        createDirs(videoBmpPath)
        createDirs(videoThumbPath)
    }

    fun deleteCropImage(cropPath: String) {
        // Any file of one set resolves to the same stamp, but the crop file takes the extension of
        // the path given, so the whole set goes only when that is the crop path.
        val path = resumeImagePath(cropPath)
        deleteIfExist(path.cropPath)
        deleteIfExist(path.binPath)
        deleteIfExist(path.binTmpPath)
        deleteIfExist(path.bmpPath)
    }

    /**
     * Pass the crop video path. Only the video file name reuses the given extension; the thumb and
     * bin names are fixed.
     */
    fun deleteCropVideo(cropPath: String) {
        val path = resumeVideoPath(cropPath)
        deleteIfExist(path.videoPath)
        deleteIfExist(path.thumbPath)
        deleteIfExist(path.binTmpPath)
        deleteIfExist(path.binPath)
    }

    fun createCropImage(cropPath: String): ImagePath {
        // replaceAfterLast keeps the dot, e.g. "/dir/123.jpg" becomes "/dir/123.", giving name
        // "123" and ext ".jpg". A file name without a dot makes the substrings below throw.
        val s = cropPath.replaceAfterLast(".", "")
        val headSize = s.lastIndexOf("/") + 1
        val footSize = s.lastIndexOf(".")
        val name = s.substring(headSize, footSize)
        val extSize = cropPath.lastIndexOf(".")
        val ext = cropPath.substring(extSize)
        // The base name must be all digits; otherwise toLong throws NumberFormatException.
        val time = name.toLong()
        val format = Date(time).format(TIME_FORMAT)

        return ImagePath(imageCropPath + "/PHOTO-${format}${ext}",
                imageBinPath + "/PHOTO-${format}.bin",
                imageBinPath + "/PHOTO-${format}-tmp.bin",
                imageBmpPath + "/PHOTO-${format}.bmp")
    }

    /**
     * The extension comes from originPath, not from cropPath. A name that already starts with
     * VIDEO- is reused without that prefix; otherwise it is read as milliseconds and formatted.
     */
    fun createVideoPath(cropPath: String, originPath: String): VideoPath {
        val s = cropPath.replaceAfterLast(".", "")
        val headSize = s.lastIndexOf("/") + 1
        val footSize = s.lastIndexOf(".")
        var name = s.substring(headSize, footSize)
        val extSize = originPath.lastIndexOf(".")
        val ext = originPath.substring(extSize)
        name = if (name.startsWith("VIDEO-")) {
            // replace removes every occurrence of "VIDEO-", not just the leading one.
            name.replace("VIDEO-", "")
        } else {
            val time = name.toLong()
            Date(time).format(TIME_FORMAT)
        }
        // The thumbnail takes a PHOTO- prefix and .png. The temporary bin sits in the bmp folder,
        // while the final bin sits in the bin folder.
        return VideoPath(videoCropPath + "/VIDEO-${name}${ext}",
                videoThumbPath + "/PHOTO-${name}.png",
                videoBmpPath + "/VIDEO-${name}-tmp.bin",
                videoBinPath + "/VIDEO-${name}.bin")
    }

    private fun resumeImagePath(cropPath: String): ImagePath {
        val s = cropPath.replaceAfterLast(".", "")
        val headSize = s.lastIndexOf("/") + 1
        val footSize = s.lastIndexOf(".")
        val name = s.substring(headSize, footSize)
        val extSize = cropPath.lastIndexOf(".")
        val ext = cropPath.substring(extSize)
        // This takes the text between the first and second dashes, e.g. "PHOTO-123-tmp" gives
        // "123", the same stem as "PHOTO-123". A name with no dash throws
        // IndexOutOfBoundsException.
        val format = name.split("-")[1]

        return ImagePath(imageCropPath + "/PHOTO-${format}${ext}",
                imageBinPath + "/PHOTO-${format}.bin",
                imageBinPath + "/PHOTO-${format}-tmp.bin",
                imageBmpPath + "/PHOTO-${format}.bmp")
    }

    private fun resumeVideoPath(path: String): VideoPath {
        val s = path.replaceAfterLast(".", "")
        val headSize = s.lastIndexOf("/") + 1
        val footSize = s.lastIndexOf(".")
        val name = s.substring(headSize, footSize)
        // Same stem rule as for images: "VIDEO-123-tmp" and "VIDEO-123" both give "123".
        val format = name.split("-")[1]
        val extSize = path.lastIndexOf(".")
        val ext = path.substring(extSize)
        return VideoPath(
                videoCropPath + "/VIDEO-${format}${ext}",
                videoThumbPath + "/PHOTO-${format}.png",
                videoBmpPath + "/VIDEO-${format}-tmp.bin",
                videoBinPath + "/VIDEO-${format}.bin")
    }

    fun listImageCache(): List<LocalMedia> {
        val list = File(imageCropPath).listFiles()
        // Each crop file is mapped back through its stem, and the crop file serves as both path
        // and cutPath. Duration is 0 and the type is "image/png" whatever the extension; both size
        // arguments take the current MediaConfig resolution.
        return list.map {
            val path = resumeImagePath(it.absolutePath)
            val localMedia = LocalMedia(path.cropPath,
                    0L,
                    PictureConfig.TYPE_IMAGE,
                    "image/png",
                    MediaConfig.adConfigEnum.resolution,
                    MediaConfig.adConfigEnum.resolution)
            localMedia.cutPath = path.cropPath
            localMedia
        }
    }

    fun listVideoCache(): List<LocalMedia> {
        val list = File(videoCropPath).listFiles()
        // Every file in the video crop folder has its metadata read by createLocalMedia, so one
        // unreadable file makes the whole listing throw.
        return list.map {
            val path = resumeVideoPath(it.absolutePath)
            createLocalMedia(path)
        }
    }

    fun createLocalMedia(videoPath: VideoPath): LocalMedia {
        val mmr = MediaMetadataRetriever()
        // The duration is in milliseconds. This throws if the file is unreadable or carries no
        // duration; the retriever is released either way.
        val duration = try {
            mmr.setDataSource(videoPath.videoPath)
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
        } finally {
            mmr.release()
        }
        val localMedia = LocalMedia(videoPath.videoPath, duration, PictureConfig.TYPE_VIDEO, "video/mp4",
                MediaConfig.adConfigEnum.resolution,
                MediaConfig.adConfigEnum.resolution)
        // cutPath points to the converted bin, while the path stays on the playable video.
        localMedia.cutPath = videoPath.binPath
        return localMedia
    }

    /**
     * Returns true if the path already exists or mkdirs succeeds, and false only when creation
     * fails.
     */
    private fun createDirs(dir: String): Boolean {
        val dirFile = File(dir)
        val isExists = dirFile.exists()
        if (!isExists) {
            //不存在，则建立文件夹
            return dirFile.mkdirs()
        }
        return isExists
    }

    /**
     * Returns false both for a missing file and for a delete that fails.
     */
    private fun deleteIfExist(path: String): Boolean {
        val file = File(path)
        return if (file.exists()) {
            file.delete()
        } else {
            false
        }
    }
}
