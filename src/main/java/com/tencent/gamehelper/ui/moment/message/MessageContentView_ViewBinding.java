/*
 * Fills MessageContentView's four annotated view fields from a source view through
 * ViewBindingUtils, and clears them again in unbind. An instance binds one target at a time, and
 * unbind may be called only once.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class MessageContentView_ViewBinding implements Unbinder {
  private MessageContentView target;

  @UiThread
  public MessageContentView_ViewBinding(MessageContentView target) {
    // The single-argument form uses the target view itself as the source to search.
    this(target, target);
  }

  @UiThread
  public MessageContentView_ViewBinding(MessageContentView target, View source) {
    this.target = target;

    target.mTvReply = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.msg_content_reply, "field 'mTvReply'", TextView.class);
    target.mIvThumbnail = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.msg_content_thumbnail, "field 'mIvThumbnail'", ImageView.class);
    target.mTvSummary = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.msg_content_summary, "field 'mTvSummary'", TextView.class);
    target.mVideoTag = ViewBindingUtils.findRequiredView(source, IdRes2.msg_content_video_tag, "field 'mVideoTag'");
  }

  @Override
  public void unbind() {
    MessageContentView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the target no longer holds its views.
    target.mTvReply = null;
    target.mIvThumbnail = null;
    target.mTvSummary = null;
    target.mVideoTag = null;
  }
}
