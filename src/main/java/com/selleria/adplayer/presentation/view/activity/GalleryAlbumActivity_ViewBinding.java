/*
 * Binds the album activity's view pager and toolbar fields to views found by id under a root view,
 * and nulls both on unbind. The one-argument constructor uses the window's decor view as that
 * root. A second unbind finds target already null and throws.
 */
package com.selleria.adplayer.presentation.view.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selleria.adplayer.R;

public final class GalleryAlbumActivity_ViewBinding implements Unbinder {
  private GalleryAlbumActivity target;

  @UiThread
  public GalleryAlbumActivity_ViewBinding(GalleryAlbumActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryAlbumActivity_ViewBinding(GalleryAlbumActivity target, View source) {
    this.target = target;

    // Both lookups are required, so the album layout must contain a ViewPager and a Toolbar with
    // these ids or construction throws.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    GalleryAlbumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.toolbar = null;
  }
}
