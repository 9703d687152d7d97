/*
 * Binds ContentArticleView2's annotated fields by looking up each view id in the source view and
 * casting it to the field's type. unbind clears the target reference and then nulls every bound
 * field, and it may run only once.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class ContentArticleView2_ViewBinding implements Unbinder {
    private ContentArticleView2 target;

    @UiThread
    public ContentArticleView2_ViewBinding(ContentArticleView2 target) {
        // With a single argument, the view itself is the source searched for its children.
        this(target, target);
    }

    @UiThread
    public ContentArticleView2_ViewBinding(ContentArticleView2 target, View source) {
        this.target = target;

        // Each lookup carries a description naming the target field.
        target.mInnerBkg = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.H3, "field 'mInnerBkg'", ViewGroup.class);
        target.mTvOuter = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.W7, "field 'mTvOuter'", TextView.class);
        target.mTvInner = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.V7, "field 'mTvInner'", TextView.class);
        target.mImage = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.B, "field 'mImage'", ImageView.class);
        target.mTitle = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.k8, "field 'mTitle'", TextView.class);
        target.mSummary = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.t2, "field 'mSummary'", TextView.class);
        target.mCircleLabel = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.L2, "field 'mCircleLabel'", CiecleLabelSimpView.class);
        target.mContentLayout = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.T0, "field 'mContentLayout'", LinearLayout.class);
        target.mArrow = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.f1, "field 'mArrow'", ImageView.class);
    }

  @Override
  public void unbind() {
    ContentArticleView2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind fails fast.
    this.target = null;

    target.mInnerBkg = null;
    target.mTvOuter = null;
    target.mTvInner = null;
    target.mImage = null;
    target.mTitle = null;
    target.mSummary = null;
    target.mCircleLabel = null;
    target.mContentLayout = null;
    target.mArrow = null;
  }
}
