package com.selleria.adplayer.data.net.api.impl

import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.data.model.ImageModel

/**
 * Orders images ascending by one field: Constant.Sort.NAME (title, ignoring case), TIME (date
 * taken) or SIZE. The reversed flag is not part of field; AlbumMangerImpl reverses the list
 * itself. Any other field keeps the order (every pair compares equal).
 */
class ImageComparator(private val field: Int) : Comparator<ImageModel> {

    override fun compare(o1: ImageModel, o2: ImageModel): Int {
        return when (field) {
            Constant.Sort.NAME -> o1.title.compareTo(o2.title, ignoreCase = true)
            Constant.Sort.TIME -> o1.dateTaken.compareTo(o2.dateTaken)
            Constant.Sort.SIZE -> o1.size.compareTo(o2.size)
            else -> 0
        }
    }
}
