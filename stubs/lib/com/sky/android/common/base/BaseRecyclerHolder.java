/*
 * Stand-in for the com.sky.android.common library (recycler adapter helpers): the row holder of
 * BaseRecyclerAdapter. onInitialize runs once after the holder is built (bind views there),
 * onBind runs for every position; onItemEvent reports a row event through the adapter.
 */
package com.sky.android.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerHolder<T> extends RecyclerView.ViewHolder {

    private final BaseRecyclerAdapter<T> mBaseRecyclerAdapter;

    public BaseRecyclerHolder(View itemView, BaseRecyclerAdapter<T> baseRecyclerAdapter) {
        super(itemView);
        mBaseRecyclerAdapter = baseRecyclerAdapter;
    }

    /** Called once, right after the adapter has built this holder. */
    public void onInitialize() {
    }

    /** Called each time the holder shows the item at position. */
    public abstract void onBind(int position, int viewType);

    public BaseRecyclerAdapter<T> getAdapter() {
        return mBaseRecyclerAdapter;
    }

    public Context getContext() {
        return mBaseRecyclerAdapter.getContext();
    }

    public T getItem(int position) {
        return mBaseRecyclerAdapter.getItem(position);
    }

    public void onItemEvent(int event, View view, int position, Object... args) {
        mBaseRecyclerAdapter.callItemEvent(event, view, position, args);
    }
}
