/*
 * Stand-in for the SwipeMenuLayout library (com.mcxtzhang.swipemenulib): the root of a list row
 * whose first child is the row's content and whose other children are its menu buttons. This
 * stand-in does not swipe: it lays the children out in one horizontal line, the content taking
 * the width the buttons leave, so content and buttons are always shown.
 */
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SwipeMenuLayout extends LinearLayout {

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /** Whether the menu behaves iOS-like (blocks the row while open); this stand-in never blocks. */
    public void setIos(boolean ios) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (i == 0) {
                // The content fills what the menu buttons leave.
                lp.width = 0;
                lp.weight = 1f;
            } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            child.setLayoutParams(lp);
        }
    }
}
