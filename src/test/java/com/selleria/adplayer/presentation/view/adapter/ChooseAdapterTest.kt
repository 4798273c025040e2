/*
 * Checks that ChooseAdapter binds each ChooseItem's name into its row's tv_name. It also checks
 * that a row tap reaches the OnItemEventListener as event 0 with that row's position. The adapter
 * runs in a real RecyclerView inside a bare Activity. The main looper is idled after
 * setContentView and after each click, so layout and any posted click work finish before the
 * assertions.
 */
package com.selleria.adplayer.presentation.view.adapter

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import butterknife.internal.DebouncingOnClickListener
import com.selleria.adplayer.R
import com.selleria.adplayer.presentation.view.diglog.ChooseDialog
import com.sky.android.common.interfaces.OnItemEventListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChooseAdapterTest {
    /**
     * Smallest ChooseItem the test needs, carrying only the name shown in its row.
     */
    private class Item(override val name: String) : ChooseDialog.ChooseItem

    @Test
    fun rowsShowNamesAndATapReportsEventZeroWithItsPosition() {
        val context = Robolectric.buildActivity(Activity::class.java).setup().get()
        val taps = mutableListOf<Pair<Int, Int>>()
        val adapter = ChooseAdapter<Item>(context)
        adapter.items = listOf(Item("Daily"), Item("Weekly"), Item("Never"))
        adapter.setOnItemEventListener(OnItemEventListener { event, _, position, _ -> taps += event to position })
        val recycler = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        context.setContentView(recycler)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Daily", "Weekly", "Never"),
                (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        // ButterKnife's click debounce is JVM-wide: a test ended between a tap and its re-enable leaves it off.
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.setBoolean(null, true)
        // Row 0 is never tapped, so the recorded positions 1 and 2 show the adapter passes the
        // tapped row's index rather than a fixed one.
        recycler.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        recycler.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0 to 1, 0 to 2), taps)
    }
}
