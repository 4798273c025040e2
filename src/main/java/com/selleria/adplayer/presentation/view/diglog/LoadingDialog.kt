/*
 * Builds the loading dialog's whole view in its constructor: a white horizontal row with a spinner
 * and a tip line, shown in a title-less window with a transparent background. After that, only the
 * tip changes, through either setTipText, and the resource form passes its string to the text
 * form.
 */
package com.selleria.adplayer.presentation.view.diglog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.annotation.StringRes
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A spinner with one line of text. The view is built in code, so the text can be set before or
 * after show; an empty text hides the line.
 */
class LoadingDialog(context: Context) : Dialog(context) {

    /**
     * Assigned once in init; setTipText changes both its text and its visibility.
     */
    private val tvTip: TextView

    init {
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val density = context.resources.displayMetrics.density
        // 20 dp in pixels, rounded down; density 2.0 gives 40 px, used for the row's padding and
        // the gap before the tip.
        val padding = (20 * density).toInt()

        val content = LinearLayout(context)
        content.orientation = LinearLayout.HORIZONTAL
        content.gravity = Gravity.CENTER_VERTICAL
        content.setPadding(padding, padding, padding, padding)
        content.setBackgroundColor(Color.WHITE)

        content.addView(ProgressBar(context), LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        tvTip = TextView(context)
        tvTip.setTextColor(Color.BLACK)
        tvTip.textSize = 15f
        // Hidden at first, so only the spinner shows until a non-empty text is set.
        tvTip.visibility = View.GONE
        val tipParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        tipParams.leftMargin = padding
        content.addView(tvTip, tipParams)

        setContentView(content)
        // Clears the window's default frame so only the white row is visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun setTipText(text: String?) {
        tvTip.text = text
        // Null counts as empty, so setTipText(null) hides the line.
        tvTip.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
    }

    fun setTipText(@StringRes resId: Int) {
        setTipText(context.getString(resId))
    }
}
