/*
 * Wires CommentTitleView's mTvLikes, mSupport and commonHeaderView fields to the views found by
 * their ids in source. The one-argument constructor passes the target as source, so the lookup
 * happens inside the view itself. unbind nulls the same three fields and drops the target
 * reference.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.CommentViewIds;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.CommonLeftView;

public class CommentTitleView_ViewBinding implements Unbinder {
  private CommentTitleView target;

  @UiThread
  public CommentTitleView_ViewBinding(CommentTitleView target) {
    this(target, target);
  }

  @UiThread
  public CommentTitleView_ViewBinding(CommentTitleView target, View source) {
    this.target = target;

    target.mTvLikes = ViewBindingUtils.findRequiredView(source, CommentViewIds.TV_LIKES, "field 'mTvLikes'", TextView.class);
    target.mSupport = ViewBindingUtils.findRequiredView(source, CommentViewIds.SUPPORT, "field 'mSupport'", TextView.class);
    target.commonHeaderView = ViewBindingUtils.findRequiredView(source, CommentViewIds.COMMON_HEADER, "field 'commonHeaderView'", CommonLeftView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CommentTitleView target = this.target;
    // Clearing target on the first call makes any repeated unbind fail loudly, rather than nulling
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLikes = null;
    target.mSupport = null;
    target.commonHeaderView = null;
  }
}
