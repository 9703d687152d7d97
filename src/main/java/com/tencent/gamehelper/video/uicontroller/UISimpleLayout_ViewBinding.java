/*
 * Sets and clears the two TextView fields of a UISimpleLayout. The constructor finds the tvOnline
 * and tvSimpleTitle views in the source view, and unbind nulls both fields.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds;

import butterknife.Unbinder;

public class UISimpleLayout_ViewBinding implements Unbinder {
  private UISimpleLayout target;

  @UiThread
  public UISimpleLayout_ViewBinding(UISimpleLayout target) {
    // Uses the layout both as the owner of the fields and as the view that is searched.
    this(target, target);
  }

  @UiThread
  public UISimpleLayout_ViewBinding(UISimpleLayout target, View source) {
    this.target = target;

    target.mTvOnline = ViewBindingUtils.findRequiredViewAs(source, ViewIds.tvOnline, "field 'mTvOnline'", TextView.class);
    target.mTvTitle = ViewBindingUtils.findRequiredViewAs(source, ViewIds.tvSimpleTitle, "field 'mTvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UISimpleLayout target = this.target;
    // Because target is nulled before the fields, any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvOnline = null;
    target.mTvTitle = null;
  }
}
