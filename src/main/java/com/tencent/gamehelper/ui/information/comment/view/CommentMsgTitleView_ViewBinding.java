/*
 * Finds the common header view by id under the root and assigns it to CommentMsgTitleView's
 * commonHeaderView, passing a description of the field to the lookup. The single-argument
 * constructor uses the target as the root.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.view.View;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.CommonLeftView;

public class CommentMsgTitleView_ViewBinding implements Unbinder {
    private CommentMsgTitleView target;

    @UiThread
    public CommentMsgTitleView_ViewBinding(CommentMsgTitleView commentMsgTitleView) {
        this(commentMsgTitleView, commentMsgTitleView);
    }

    @UiThread
    public CommentMsgTitleView_ViewBinding(CommentMsgTitleView commentMsgTitleView, View view) {
        this.target = commentMsgTitleView;
        commentMsgTitleView.commonHeaderView = ViewBindingUtils.findRequiredViewAsType(view, ViewIds3.msg_common_header_view, "field 'commonHeaderView'", CommonLeftView.class);
    }

  /**
   * Forgets the target only, and a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    CommentMsgTitleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
