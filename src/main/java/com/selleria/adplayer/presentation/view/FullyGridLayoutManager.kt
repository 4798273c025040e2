package com.selleria.adplayer.presentation.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager

/**
 * The grid of the media screens (picked media, cached crops, device files): a GridLayoutManager
 * taking the same arguments. The context may be a fragment's nullable activity, as the callers
 * pass it.
 */
class FullyGridLayoutManager(context: Context?, spanCount: Int, orientation: Int, reverseLayout: Boolean)
    : GridLayoutManager(context, spanCount, orientation, reverseLayout)
