/*
 * Generated view binding that looks up the hlv_pic horizontal list in a source view, stores it in
 * InfoOpAdsColumnView.mHlvPic, and clears that field again on unbind.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.meetme.android.horizontallistview.InsideHorizontalListView;

/**
 * Holds the target only until unbind, which is what lets a second unbind be detected.
 */
public class InfoOpAdsColumnView_ViewBinding implements Unbinder {
    private InfoOpAdsColumnView target;

    @UiThread
    public InfoOpAdsColumnView_ViewBinding(InfoOpAdsColumnView target) {
        this(target, target);
    }

    @UiThread
    public InfoOpAdsColumnView_ViewBinding(InfoOpAdsColumnView target, View source) {
        this.target = target;

        target.mHlvPic = ViewBindingUtils.findRequiredViewAsType(source, IdRes.hlv_pic, "field 'mHlvPic'", InsideHorizontalListView.class);
    }

  @Override
  public void unbind() {
    InfoOpAdsColumnView target = this.target;
    // The first unbind nulls the target, so any later call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHlvPic = null;
  }
}
