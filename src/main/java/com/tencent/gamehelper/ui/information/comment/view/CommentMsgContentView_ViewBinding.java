/*
 * Sets CommentMsgContentView's reply text, thumbnail and summary fields by finding each view by id
 * under the given root, passing a description of each field to the lookup. Passing only the target
 * makes the target the root.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

public class CommentMsgContentView_ViewBinding implements Unbinder {
    private CommentMsgContentView target;

    @UiThread
    public CommentMsgContentView_ViewBinding(CommentMsgContentView commentMsgContentView) {
        this(commentMsgContentView, commentMsgContentView);
    }

    @UiThread
    public CommentMsgContentView_ViewBinding(CommentMsgContentView commentMsgContentView, View view) {
        this.target = commentMsgContentView;
        commentMsgContentView.mTvReply = ViewBindingUtils.findRequiredViewAsType(view, ViewIds3.tv_reply, "field 'mTvReply'", TextView.class);
        commentMsgContentView.mIvThumbnail = ViewBindingUtils.findRequiredViewAsType(view, ViewIds3.iv_thumbnail, "field 'mIvThumbnail'", ImageView.class);
        commentMsgContentView.mTvSummary = ViewBindingUtils.findRequiredViewAsType(view, ViewIds3.tv_summary, "field 'mTvSummary'", TextView.class);
    }

  /**
   * Drops the target reference without clearing the fields. A second call throws because the
   * target is already null.
   */
  @Override
  public void unbind() {
    CommentMsgContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
