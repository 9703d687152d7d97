/*
 * Looks up FeedSingleNavView's three text views and three tab layouts by id in a source view and
 * writes them into the target's fields. unbind nulls those fields again. The one-argument
 * constructor uses the target itself as the source view.
 */
package com.tencent.gamehelper.ui.moment2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class FeedSingleNavView_ViewBinding implements Unbinder {
  private FeedSingleNavView target;

  @UiThread
  public FeedSingleNavView_ViewBinding(FeedSingleNavView target) {
    this(target, target);
  }

  @UiThread
  public FeedSingleNavView_ViewBinding(FeedSingleNavView target, View source) {
    this.target = target;

    target.mTvForward = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_forward, "field 'mTvForward'", TextView.class);
    target.mTvComment = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_comment, "field 'mTvComment'", TextView.class);
    target.mTvLike = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_like, "field 'mTvLike'", TextView.class);
    // Each lookup is required, so a missing id fails at bind time instead of leaving a null entry.
    // updateNavState matches tabs by id, not by array position, so the comment, forward, like
    // order does not change which tab is highlighted.
    target.mNavLayouts = ViewBindingUtils.arrayFilteringNull(new ViewGroup[]{ViewBindingUtils.findRequiredViewAsType(source, IdRes2.layout_comment, "field 'mNavLayouts'", ViewGroup.class), ViewBindingUtils.findRequiredViewAsType(source, IdRes2.layout_forward, "field 'mNavLayouts'", ViewGroup.class), ViewBindingUtils.findRequiredViewAsType(source, IdRes2.layout_like, "field 'mNavLayouts'", ViewGroup.class)});
  }

  @Override
  public void unbind() {
    FeedSingleNavView target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mTvForward = null;
    target.mTvComment = null;
    target.mTvLike = null;
    target.mNavLayouts = null;
  }
}
