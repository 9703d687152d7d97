/*
 * Fills MessageSimpleTitleView's four annotated view fields from a source view through
 * ViewBindingUtils, and clears them in unbind. The avatar and nickname fields are looked up as the
 * custom header group types, the other two as TextView. An instance binds one target at a time,
 * and unbind may be called only once.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

public class MessageSimpleTitleView_ViewBinding implements Unbinder {
  private MessageSimpleTitleView target;

  @UiThread
  public MessageSimpleTitleView_ViewBinding(MessageSimpleTitleView target) {
    // The single-argument form uses the target view itself as the source to search.
    this(target, target);
  }

  @UiThread
  public MessageSimpleTitleView_ViewBinding(MessageSimpleTitleView target, View source) {
    this.target = target;

    target.mTvTime = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.msg_title_time, "field 'mTvTime'", TextView.class);
    target.mTvReply = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.msg_title_reply, "field 'mTvReply'", TextView.class);
    target.mIvAvatar = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.msg_title_avatar, "field 'mIvAvatar'", ComAvatarViewGroup.class);
    target.mNickNameGroup = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.msg_title_nickname, "field 'mNickNameGroup'", ComNickNameGroup.class);
  }

  @Override
  public void unbind() {
    MessageSimpleTitleView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the target no longer holds its views.
    target.mTvTime = null;
    target.mTvReply = null;
    target.mIvAvatar = null;
    target.mNickNameGroup = null;
  }
}
