/*
 * Fills CommentContentView's four annotated TextView fields by looking each view up by id under a
 * root view, passing a description of the field each lookup fills. The one-argument constructor
 * uses the target itself as the root.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.CommentViewIds;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class CommentContentView_ViewBinding implements Unbinder {
    private CommentContentView target;

    @UiThread
    public CommentContentView_ViewBinding(CommentContentView commentContentView) {
        this(commentContentView, commentContentView);
    }

    @UiThread
    public CommentContentView_ViewBinding(CommentContentView commentContentView, View view) {
        this.target = commentContentView;
        commentContentView.mTvContent = ViewBindingUtils.findRequiredViewAsType(view, CommentViewIds.tv_content, "field 'mTvContent'", TextView.class);
        commentContentView.mTvTime = ViewBindingUtils.findRequiredViewAsType(view, CommentViewIds.tv_time, "field 'mTvTime'", TextView.class);
        commentContentView.mTvDelete = ViewBindingUtils.findRequiredViewAsType(view, CommentViewIds.tv_delete, "field 'mTvDelete'", TextView.class);
        commentContentView.mTvMore = ViewBindingUtils.findRequiredViewAsType(view, CommentViewIds.tv_more, "field 'mTvMore'", TextView.class);
    }

  /**
   * Only clears the stored target and leaves the bound fields set. A second call throws because
   * target is already null.
   */
  @Override
  public void unbind() {
    CommentContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
