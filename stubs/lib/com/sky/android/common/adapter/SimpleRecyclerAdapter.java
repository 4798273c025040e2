/*
 * Stand-in for the com.sky.android.common library (recycler adapter helpers): the plain
 * list adapter the app's adapters extend; everything it does comes from BaseRecyclerAdapter.
 */
package com.sky.android.common.adapter;

import android.content.Context;

import com.sky.android.common.base.BaseRecyclerAdapter;

public abstract class SimpleRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public SimpleRecyclerAdapter(Context context) {
        super(context);
    }
}
