/*
 * Wires CommentReplyView's mTvComment field to the view with id TV_COMMENT. The one-argument
 * constructor searches inside the target view itself. unbind clears the field and drops the
 * target, so calling it a second time throws.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.CommentViewIds;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class CommentReplyView_ViewBinding implements Unbinder {
  private CommentReplyView target;

  @UiThread
  public CommentReplyView_ViewBinding(CommentReplyView target) {
    this(target, target);
  }

  @UiThread
  public CommentReplyView_ViewBinding(CommentReplyView target, View source) {
    this.target = target;

    target.mTvComment = ViewBindingUtils.findRequiredView(source, CommentViewIds.TV_COMMENT, "field 'mTvComment'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CommentReplyView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvComment = null;
  }
}
