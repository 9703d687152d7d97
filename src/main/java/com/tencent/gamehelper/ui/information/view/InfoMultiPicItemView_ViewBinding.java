/*
 * Generated ButterKnife binding for InfoMultiPicItemView. It assigns the required horizontal list
 * view to the target's field on construction and clears it in unbind.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.meetme.android.horizontallistview.HorizontalListView;

public class InfoMultiPicItemView_ViewBinding implements Unbinder {
    private InfoMultiPicItemView target;

    @UiThread
    public InfoMultiPicItemView_ViewBinding(InfoMultiPicItemView target) {
        this(target, target);
    }

    @UiThread
    public InfoMultiPicItemView_ViewBinding(InfoMultiPicItemView target, View source) {
        this.target = target;

        // Required lookup: the view with this id must exist and be a HorizontalListView.
        target.mHlvPic = ViewBindingUtils.findRequiredViewAsType(source, IdRes.hlvPic, "field 'mHlvPic'", HorizontalListView.class);
    }

  @Override
  public void unbind() {
    InfoMultiPicItemView target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHlvPic = null;
  }
}
