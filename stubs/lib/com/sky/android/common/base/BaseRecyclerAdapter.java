/*
 * Stand-in for the com.sky.android.common library (recycler adapter helpers): a RecyclerView
 * adapter over a list of items. Subclasses inflate the row (onCreateView) and build its holder
 * (onCreateViewHolder); the holder is initialised once (onInitialize) and bound per position
 * (onBind). Row events go to the OnItemEventListener set on the adapter.
 */
package com.sky.android.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sky.android.common.interfaces.OnItemEventListener;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder<T>> {

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /** Kept by reference: callers refill the list they handed over and call notifyDataSetChanged. */
    private List<T> mItems;
    private OnItemEventListener mOnItemEventListener;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    /** May be null until setItems is called. */
    public List<T> getItems() {
        return mItems;
    }

    public void setItems(List<T> items) {
        mItems = items;
    }

    public T getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        mOnItemEventListener = listener;
    }

    /** Hands a row event to the listener, if one is set. */
    public void callItemEvent(int event, View view, int position, Object... args) {
        if (mOnItemEventListener != null) {
            mOnItemEventListener.onItemEvent(event, view, position, args);
        }
    }

    /** Inflates the view of one row. */
    public abstract View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType);

    /** Builds the holder of a row view made by onCreateView. */
    public abstract BaseRecyclerHolder<T> onCreateViewHolder(View view, int viewType);

    @Override
    public BaseRecyclerHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = onCreateView(mLayoutInflater, parent, viewType);
        BaseRecyclerHolder<T> holder = onCreateViewHolder(view, viewType);
        // Called here rather than in the holder's constructor, so subclass fields are ready.
        holder.onInitialize();
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder<T> holder, int position) {
        holder.onBind(position, getItemViewType(position));
    }
}
