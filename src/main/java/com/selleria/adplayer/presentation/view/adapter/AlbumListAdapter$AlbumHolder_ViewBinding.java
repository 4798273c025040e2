/*
 * Binds the views of an album list row into an AlbumHolder and sends clicks on the checkbox, and
 * on the rl_item1 container when the layout has one, to the holder's onClick. The constructor
 * looks up each required view by id and fails if one is missing or has the wrong type. It also
 * installs the click listeners. unbind reverses this by nulling the holder's fields and removing
 * the listeners, and it may run only once.
 */
package com.selleria.adplayer.presentation.view.adapter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selleria.adplayer.R;
import com.selleria.adplayer.presentation.view.view.MultiImageView;

public final class AlbumListAdapter$AlbumHolder_ViewBinding implements Unbinder {
    private AlbumListAdapter.AlbumHolder target;
    /**
     * Kept so that unbind can detach the checkbox listener.
     */
    private View ivListCheckboxView;
    /**
     * Stays null when the layout has no rl_item1.
     */
    private View rlItem1View;

    @UiThread
    public AlbumListAdapter$AlbumHolder_ViewBinding(final AlbumListAdapter.AlbumHolder target, View view) {
        this.target = target;
        target.mivAlbumCover = Utils.findRequiredViewAsType(view, R.id.miv_album_cover,
                "field 'mivAlbumCover'", MultiImageView.class);
        target.tvAlbumName = Utils.findRequiredViewAsType(view, R.id.tv_album_name,
                "field 'tvAlbumName'", TextView.class);
        target.tvPhotoCount = Utils.findRequiredViewAsType(view, R.id.tv_photo_count,
                "field 'tvPhotoCount'", TextView.class);
        target.ivListArrow = Utils.findRequiredViewAsType(view, R.id.iv_list_arrow,
                "field 'ivListArrow'", ImageView.class);
        // Looked up as a plain View first so that one reference can be cast into the holder's
        // field and also keep the click listener.
        View view1 = Utils.findRequiredView(view, R.id.iv_list_checkbox, "field 'ivListCheckbox'");
        target.ivListCheckbox = Utils.castView(view1, R.id.iv_list_checkbox, "field 'ivListCheckbox'",
                CheckBox.class);
        ivListCheckboxView = view1;
        // The debouncing listener drops repeated clicks that arrive before the first one has been
        // handled.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.rbListRadiobtn = Utils.findRequiredViewAsType(view, R.id.rb_list_radiobtn,
                "field 'rbListRadiobtn'", RadioButton.class);
        // A plain findViewById rather than a required lookup, because rl_item1 is optional: a
        // layout without it gets no listener here.
        View view2 = view.findViewById(R.id.rl_item1);
        if (view2 != null) {
            rlItem1View = view2;
            view2.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
        }
    }

    @Override
    public void unbind() {
        AlbumListAdapter.AlbumHolder target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException(
                "Bindings already cleared.");
        this.target = null;
        target.mivAlbumCover = null;
        target.tvAlbumName = null;
        target.tvPhotoCount = null;
        target.ivListArrow = null;
        target.ivListCheckbox = null;
        target.rbListRadiobtn = null;

        ivListCheckboxView.setOnClickListener(null);
        ivListCheckboxView = null;
        // Null when rl_item1 was absent at bind time.
        if (rlItem1View != null) {
            rlItem1View.setOnClickListener(null);
            rlItem1View = null;
        }
    }
}
