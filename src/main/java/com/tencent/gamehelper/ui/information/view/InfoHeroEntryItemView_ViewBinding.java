/*
 * Connects InfoHeroEntryItemView's four annotated fields to views found by id, and clears them
 * again on unbind. The constructor looks up each view in the source through
 * ViewBindingUtils.findRequiredViewAsType. unbind nulls the fields and clears target, so only the
 * first call succeeds.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class InfoHeroEntryItemView_ViewBinding implements Unbinder {
  private InfoHeroEntryItemView target;

  @UiThread
  public InfoHeroEntryItemView_ViewBinding(InfoHeroEntryItemView target) {
    // With no separate source, the item view itself is searched for the child views.
    this(target, target);
  }

  @UiThread
  public InfoHeroEntryItemView_ViewBinding(InfoHeroEntryItemView target, View source) {
    this.target = target;

    target.mTvTitle = ViewBindingUtils.findRequiredViewAsType(source, IdRes.heroTitle, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = ViewBindingUtils.findRequiredViewAsType(source, IdRes.heroDesc, "field 'mTvDesc'", TextView.class);
    target.mIvIcon = ViewBindingUtils.findRequiredViewAsType(source, IdRes.heroIcon, "field 'mIvIcon'", ImageView.class);
    target.mTvEntry = ViewBindingUtils.findRequiredViewAsType(source, IdRes.heroEntry, "field 'mTvEntry'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoHeroEntryItemView target = this.target;
    // After the first unbind, target is null, so any further call throws IllegalStateException
    // instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mIvIcon = null;
    target.mTvEntry = null;
  }
}
