/*
 * Finds each bound view of AttachSimpleView by id in a source view, using ViewBindingUtils with
 * the class it expects, and assigns it to the matching field of the target. unbind sets all eight
 * fields back to null and drops the target, so only the first call succeeds.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class AttachSimpleView_ViewBinding implements Unbinder {
  private AttachSimpleView target;

  @UiThread
  public AttachSimpleView_ViewBinding(AttachSimpleView target) {
    // The one-argument form searches the target itself, which matches AttachSimpleView inflating
    // its layout into itself.
    this(target, target);
  }

  @UiThread
  public AttachSimpleView_ViewBinding(AttachSimpleView target, View source) {
    this.target = target;

    // Each lookup passes the id, a label naming the field, and the class the field expects.
    target.mTvTime = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvComment = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_comment_count, "field 'mTvComment'", TextView.class);
    target.mTvRelation = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_relation, "field 'mTvRelation'", TextView.class);
    target.mSignContainer = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.sign_container, "field 'mSignContainer'", LinearLayout.class);
    target.mTvRule = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_rule, "field 'mTvRule'", TextView.class);
    target.mTvTags = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_tags, "field 'mTvTags'", TextView.class);
    target.mTvCircles = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_circles, "field 'mTvCircles'", ImageView.class);
    target.mTvinfoCircle = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.tv_info_circle, "field 'mTvinfoCircle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachSimpleView target = this.target;
    // The target reference is set to null on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTime = null;
    target.mTvComment = null;
    target.mTvRelation = null;
    target.mSignContainer = null;
    target.mTvRule = null;
    target.mTvTags = null;
    target.mTvCircles = null;
    target.mTvinfoCircle = null;
  }
}
