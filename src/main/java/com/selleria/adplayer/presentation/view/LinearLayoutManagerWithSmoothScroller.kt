/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item aligned to the start of the
 * list, which is the top for vertical lists. Each smoothScrollToPosition call builds a fresh inner
 * scroller, gives it the target and starts it. The scroller asks the outer manager for the scroll
 * vector to learn which way to travel.
 */
package com.selleria.adplayer.presentation.view

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView

class LinearLayoutManagerWithSmoothScroller : LinearLayoutManager {

    /**
     * Uses a vertical, non-reversed layout by default.
     */
    constructor(context: Context) : super(context, VERTICAL, false)

    constructor(context: Context, orientation: Int, reverseLayout: Boolean)
            : super(context, orientation, reverseLayout)

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val context = recyclerView.context
        val smoothScroller = TopSnappedSmoothScroller(context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    private inner class TopSnappedSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
                this@LinearLayoutManagerWithSmoothScroller.computeScrollVectorForPosition(targetPosition)

        /**
         * SNAP_TO_START puts the target's top edge at the list top, rather than stopping as soon
         * as the item becomes visible.
         */
        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }
}
