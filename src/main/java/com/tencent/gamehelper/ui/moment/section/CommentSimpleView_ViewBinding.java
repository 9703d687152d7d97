/*
 * Binds the seven view fields of CommentSimpleView to their views by id, following the ButterKnife
 * Unbinder pattern. Each view is found through ViewBindingUtils.findViewAsType, given a field
 * description string and the expected type. unbind releases the target and clears those same
 * fields.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.ui.moment.common.TriangleView;

public class CommentSimpleView_ViewBinding implements Unbinder {
    private CommentSimpleView target;

    @UiThread
    public CommentSimpleView_ViewBinding(CommentSimpleView target) {
        // With no separate source, the target view itself is used as the root for every id lookup.
        this(target,target);
    }

    @UiThread
    public CommentSimpleView_ViewBinding(CommentSimpleView target,View source) {
        this.target = target;
        target.mTvLike = ViewBindingUtils.findViewAsType(source, IdRes2.commentSimpleLike, "field 'mTvLike'", TextView.class);
        target.mTvForward = ViewBindingUtils.findViewAsType(source, IdRes2.commentSimpleForward, "field 'mTvForward'", TextView.class);
        target.mVgContainer = ViewBindingUtils.findViewAsType(source, IdRes2.commentSimpleContainer, "field 'mVgContainer'", ViewGroup.class);
        target.mTvComment = ViewBindingUtils.findViewAsType(source, IdRes2.commentSimpleComment, "field 'mTvComment'", TextView.class);
        target.mVgMoreContainer = ViewBindingUtils.findViewAsType(source, IdRes2.commentSimpleMoreContainer, "field 'mVgMoreContainer'", ViewGroup.class);
        target.mTvMore = ViewBindingUtils.findViewAsType(source, IdRes2.commentSimpleMore, "field 'mTvMore'", TextView.class);
        target.mTriangle = ViewBindingUtils.findViewAsType(source, IdRes2.commentSimpleTriangle, "field 'mTriangle'", TriangleView.class);
    }

  @Override
  public void unbind() {
    CommentSimpleView target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind finds null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLike = null;
    target.mTvForward = null;
    target.mVgContainer = null;
    target.mTvComment = null;
    target.mVgMoreContainer = null;
    target.mTvMore = null;
    target.mTriangle = null;
  }
}
