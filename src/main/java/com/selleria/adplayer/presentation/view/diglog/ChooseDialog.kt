package com.selleria.adplayer.presentation.view.diglog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.selleria.adplayer.presentation.view.adapter.ChooseAdapter
import com.sky.android.common.interfaces.OnItemEventListener

/**
 * Lists items by name (rows of ChooseAdapter); tapping one reports it to the listener and closes
 * the dialog. A blank title hides the title line.
 */
class ChooseDialog(
        context: Context,
        title: String?,
        items: List<ChooseItem>,
        private val listener: OnChooseListener?
) : Dialog(context), OnItemEventListener {

    /**
     * Anything that can be listed: a row shows its name.
     */
    interface ChooseItem {
        val name: String
    }

    interface OnChooseListener {
        fun onChoose(position: Int, item: ChooseItem)
    }

    private val mAdapter = ChooseAdapter<ChooseItem>(context)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setBackgroundColor(Color.WHITE)

        val tvTitle = TextView(context)
        tvTitle.text = title
        tvTitle.textSize = 18f
        tvTitle.setTextColor(Color.BLACK)
        tvTitle.setPadding(padding, padding, padding, padding / 2)
        tvTitle.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        content.addView(tvTitle, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter.items = ArrayList(items)
        mAdapter.setOnItemEventListener(this)
        recyclerView.adapter = mAdapter
        content.addView(recyclerView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        setContentView(content)
    }

    override fun onItemEvent(event: Int, view: View, position: Int, vararg args: Any) {
        // NO_POSITION comes from a row that is being removed; such taps are ignored.
        if (position < 0 || position >= mAdapter.items.size) return
        val item = mAdapter.items[position]
        dismiss()
        listener?.onChoose(position, item)
    }
}
