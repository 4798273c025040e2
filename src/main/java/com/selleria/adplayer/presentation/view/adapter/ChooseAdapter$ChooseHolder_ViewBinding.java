/*
 * Binds an item_choose row into a ChooseHolder. It finds the required tv_name TextView and the
 * rl_item container, and forwards debounced clicks on the container to the holder's onClick.
 * unbind clears the field and the listener, and it throws if called a second time.
 */
package com.selleria.adplayer.presentation.view.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selleria.adplayer.R;

public final class ChooseAdapter$ChooseHolder_ViewBinding implements Unbinder {
    private ChooseAdapter.ChooseHolder target;
    private View rlItemView;

    @UiThread
    public ChooseAdapter$ChooseHolder_ViewBinding(final ChooseAdapter.ChooseHolder target, View view) {
        this.target = target;
        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name,
                "field 'tvName'", TextView.class);
        // Required, so a layout without rl_item fails here; the message names the method because
        // only the listener uses this view.
        rlItemView = Utils.findRequiredView(view, R.id.rl_item, "method 'onClick'");
        rlItemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        ChooseAdapter.ChooseHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvName = null;
        rlItemView.setOnClickListener(null);
        rlItemView = null;
    }
}
