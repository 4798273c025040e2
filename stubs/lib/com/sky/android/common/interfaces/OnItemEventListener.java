/*
 * Stand-in for the com.sky.android.common library (recycler adapter helpers): the callback an
 * adapter row reports its events through (event type, the view touched, the adapter position and
 * any extra arguments).
 */
package com.sky.android.common.interfaces;

import android.view.View;

public interface OnItemEventListener {
    void onItemEvent(int event, View view, int position, Object... args);
}
