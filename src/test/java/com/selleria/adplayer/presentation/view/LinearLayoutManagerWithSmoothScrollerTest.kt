/*
 * LinearLayoutManagerWithSmoothScrollerTest puts the manager in a RecyclerView of 60 rows, each
 * 100 pixels tall. smoothScrollToPosition(20) must finish with row 20 as the first visible row and
 * its top at 0. That means the target ends aligned with the top edge, not just scrolled into view.
 */
package com.selleria.adplayer.presentation.view

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LinearLayoutManagerWithSmoothScrollerTest {
    @Test
    fun smoothScrollSnapsTheTargetToTheTop() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = LinearLayoutManagerWithSmoothScroller(activity)
        val recycler = RecyclerView(activity).apply {
            layoutManager = manager
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // With 40 rows after the target, at 100 pixels each, there is enough content below
                // row 20 for it to stop at the top.
                override fun getItemCount() = 60
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                        TextView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        activity.setContentView(recycler)
        // Runs the first layout before scrolling.
        shadowOf(Looper.getMainLooper()).idle()

        recycler.smoothScrollToPosition(20)
        // Gives the animated scroll three seconds of looper time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(20, manager.findFirstVisibleItemPosition())
        // A top of 0 puts the row exactly at the RecyclerView's top edge.
        assertEquals(0, manager.findViewByPosition(20)!!.top)
    }
}
