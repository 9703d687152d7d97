/*
 * Assigns each required TextView found under the given ids in source to the matching
 * AttachSimpleView field, in the order time, relation, like, comment, forward.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

/**
 * Binds the five text views by id. After unbind they are null, and any later updateItem would
 * throw.
 */
public class AttachSimpleView_ViewBinding implements Unbinder {
  private AttachSimpleView target;

  @UiThread
  public AttachSimpleView_ViewBinding(AttachSimpleView target) {
    // The view serves as its own lookup root.
    this(target, target);
  }

  @UiThread
  public AttachSimpleView_ViewBinding(AttachSimpleView target, View source) {
    // target is kept so that unbind can later clear the same fields.
    this.target = target;

    target.mTvTime = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.attach_time, "field 'mTvTime'", TextView.class);
    target.mTvRelation = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.attach_relation, "field 'mTvRelation'", TextView.class);
    target.mTvLike = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.attach_like, "field 'mTvLike'", TextView.class);
    target.mTvComment = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.attach_comment, "field 'mTvComment'", TextView.class);
    target.mTvForward = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.attach_forward, "field 'mTvForward'", TextView.class);
  }

  @CallSuper
  public void unbind() {
    AttachSimpleView target = this.target;
    // Bindings clear only once: target is nulled before the fields, so a repeated unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTime = null;
    target.mTvRelation = null;
    target.mTvLike = null;
    target.mTvComment = null;
    // The click listeners set in the constructor stay on the views; only the fields are cleared.
    target.mTvForward = null;
  }
}
