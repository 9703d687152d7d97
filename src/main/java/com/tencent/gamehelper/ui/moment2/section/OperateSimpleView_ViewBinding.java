/*
 * Binds OperateSimpleView's four view fields by id and clears them on unbind, throwing if unbind
 * is called a second time.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.ui.moment.section.PraiseImageView;

public class OperateSimpleView_ViewBinding implements Unbinder {
  private OperateSimpleView target;

  @UiThread
  public OperateSimpleView_ViewBinding(OperateSimpleView target) {
    // Uses the target view as the root for every id lookup.
    this(target, target);
  }

  @UiThread
  public OperateSimpleView_ViewBinding(OperateSimpleView target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing or mismatched view fails at bind time.
    target.mTvLike = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.D1, "field 'mTvLike'", TextView.class);
    target.mTvComment = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.z1, "field 'mTvComment'", TextView.class);
    target.mTvForward = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.B1, "field 'mTvForward'", TextView.class);
    target.mPraiseImagView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.s6, "field 'mPraiseImagView'", PraiseImageView.class);
  }

  @Override
  public void unbind() {
    OperateSimpleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLike = null;
    target.mTvComment = null;
    target.mTvForward = null;
    target.mPraiseImagView = null;
  }
}
