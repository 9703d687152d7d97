/*
 * Assigns CommentGroupTitleView's like counter, supporter badge and common header fields from
 * views found by id under a root view, passing a description of each field to the lookup. The
 * one-argument constructor treats the target as its own root.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.CommentViewIds;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.CommonLeftView;

public class CommentGroupTitleView_ViewBinding implements Unbinder {
    private CommentGroupTitleView target;

    @UiThread
    public CommentGroupTitleView_ViewBinding(CommentGroupTitleView commentGroupTitleView) {
        this(commentGroupTitleView, commentGroupTitleView);
    }

    @UiThread
    public CommentGroupTitleView_ViewBinding(CommentGroupTitleView commentGroupTitleView, View view) {
        this.target = commentGroupTitleView;
        commentGroupTitleView.mTvLikes = ViewBindingUtils.findRequiredViewAsType(view, CommentViewIds.tv_likes, "field 'mTvLikes'", TextView.class);
        commentGroupTitleView.mSupport = ViewBindingUtils.findRequiredViewAsType(view, CommentViewIds.tv_support, "field 'mSupport'", TextView.class);
        commentGroupTitleView.commonHeaderView = ViewBindingUtils.findRequiredViewAsType(view, CommentViewIds.common_header_view, "field 'commonHeaderView'", CommonLeftView.class);
    }

  /**
   * Clears only the stored target, so the assigned fields remain. Calling it again throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    CommentGroupTitleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
