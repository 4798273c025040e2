/*
 * Fills a grid cell holder's view fields from its item view and routes taps on the rl_item
 * container to the holder's onClick. unbind nulls the fields, detaches that click listener and
 * throws if called twice.
 */
package com.selleria.adplayer.presentation.view.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selleria.adplayer.R;

public class GridFileAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GridFileAdapter.ViewHolder target;

  /**
   * Kept so unbind can remove the listener from this same view after the holder's rl_item field is
   * nulled.
   */
  private View rlItemView;

  @UiThread
  public GridFileAdapter$ViewHolder_ViewBinding(final GridFileAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the rl_item field cast and the click listener below.
    view = Utils.findRequiredView(source, R.id.rl_item, "field 'rl_item' and method 'onClick'");
    target.rl_item = Utils.castView(view, R.id.rl_item, "field 'rl_item'", RelativeLayout.class);
    rlItemView = view;
    // ButterKnife's debouncing wrapper ignores further clicks until it re-enables itself, so a
    // quick double tap does not toggle a selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mImg = Utils.findRequiredViewAsType(source, R.id.fiv, "field 'mImg'", ImageView.class);
    target.iv_select = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'iv_select'", ImageView.class);
    target.ll_select = Utils.findRequiredViewAsType(source, R.id.ll_select, "field 'll_select'", LinearLayout.class);
    target.tv_file_name = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tv_file_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GridFileAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_item = null;
    target.mImg = null;
    target.iv_select = null;
    target.ll_select = null;
    target.tv_file_name = null;

    rlItemView.setOnClickListener(null);
    rlItemView = null;
  }
}
