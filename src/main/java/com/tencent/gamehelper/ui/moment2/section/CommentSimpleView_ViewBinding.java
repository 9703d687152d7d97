/*
 * Assigns the comment text view found by id in a source view to the target's field. unbind clears
 * that field and drops the target, so a second call throws.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class CommentSimpleView_ViewBinding implements Unbinder {
  private CommentSimpleView target;

  @UiThread
  public CommentSimpleView_ViewBinding(CommentSimpleView target) {
    // Searches the target itself, which matches the view inflating its layout into itself.
    this(target, target);
  }

  @UiThread
  public CommentSimpleView_ViewBinding(CommentSimpleView target, View source) {
    this.target = target;

    target.mTvComment = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_comment, "field 'mTvComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentSimpleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvComment = null;
  }
}
