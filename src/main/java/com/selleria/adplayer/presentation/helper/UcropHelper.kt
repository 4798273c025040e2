package com.selleria.adplayer.presentation.helper

import android.content.Context
import android.support.v4.app.Fragment
import com.selleria.adplayer.config.MediaConfig
import com.yalantis.ucrop.UCropMulti

/**
 * Starts the multi-crop for pictures that go to the device: a square of the device resolution
 * (MediaConfig.adConfigEnum). The result comes back to the fragment's onActivityResult with
 * request code 609 and is read with UCropMulti.getOutput (see UploadHelper.upload).
 */
object UcropHelper {
    /** Request code of the crop; the fragments check it in onActivityResult. */
    const val REQUEST_CROP = UCropMulti.REQUEST_MULTI_CROP

    /**
     * paths are the pictures to crop. isVideo says that paths holds a video's frame saved as
     * "name(ext).png": it is cut the same way, and the crop's offsets (in the frame scaled so its
     * short side is the resolution) are what VideoUtil.decodeVideo replays on every frame. An
     * empty list does nothing.
     */
    fun startCrop(context: Context, fragment: Fragment, paths: ArrayList<String>, isVideo: Boolean = false) {
        if (paths.isEmpty()) return
        val resolution = MediaConfig.adConfigEnum.resolution
        UCropMulti.of(paths)
                .withAspectRatio(1, 1)
                .withMaxResultSize(resolution, resolution)
                .start(context, fragment, REQUEST_CROP)
    }
}
