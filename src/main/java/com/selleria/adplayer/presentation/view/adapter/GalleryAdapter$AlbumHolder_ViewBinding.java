package com.selleria.adplayer.presentation.view.adapter;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selleria.adplayer.R;

/**
 * Binds a gallery cell's views into the holder's fields: taps on card_view and ck_checkbox go to
 * onClick, a long press on card_view to onLongClick and the checkbox's state to onCheckedChanged.
 * unbind reverses every step.
 */
public final class GalleryAdapter$AlbumHolder_ViewBinding implements Unbinder {
    private GalleryAdapter.AlbumHolder target;
    private View cardViewView;
    private View ckCheckboxView;

    @UiThread
    public GalleryAdapter$AlbumHolder_ViewBinding(final GalleryAdapter.AlbumHolder target, View view) {
        this.target = target;
        target.ivGallery = Utils.findRequiredViewAsType(view, R.id.iv_gallery,
                "field 'ivGallery'", ImageView.class);
        // card_view is a field as well as the click and long-click target, so one lookup serves
        // all three and the view is kept for clearing its listeners.
        View view1 = Utils.findRequiredView(view, R.id.card_view,
                "field 'cardView', method 'onClick', and method 'onLongClick'");
        target.cardView = Utils.castView(view1, R.id.card_view, "field 'cardView'", CardView.class);
        cardViewView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return target.onLongClick(view);
            }
        });
        target.viewSelect = Utils.findRequiredView(view, R.id.view_select, "field 'viewSelect'");
        View view2 = Utils.findRequiredView(view, R.id.ck_checkbox,
                "field 'ckCheckbox', method 'onClick', and method 'onCheckedChanged'");
        target.ckCheckbox = Utils.castView(view2, R.id.ck_checkbox, "field 'ckCheckbox'", CheckBox.class);
        ckCheckboxView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Fires for every checked change, including isChecked set while binding a row.
        ((CompoundButton) view2).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        target.tvDuration = Utils.findRequiredViewAsType(view, R.id.tv_duration,
                "field 'tvDuration'", TextView.class);
    }

    @Override
    public void unbind() {
        GalleryAdapter.AlbumHolder target = this.target;
        // Unbinding twice throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ivGallery = null;
        target.cardView = null;
        target.viewSelect = null;
        target.ckCheckbox = null;
        target.tvDuration = null;

        cardViewView.setOnClickListener(null);
        cardViewView.setOnLongClickListener(null);
        cardViewView = null;
        ((CompoundButton) ckCheckboxView).setOnCheckedChangeListener(null);
        ckCheckboxView.setOnClickListener(null);
        ckCheckboxView = null;
    }
}
