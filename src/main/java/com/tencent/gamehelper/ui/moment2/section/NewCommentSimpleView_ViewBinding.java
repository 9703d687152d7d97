/*
 * Binds NewCommentSimpleView's view fields to views found by id and clears them again on unbind.
 * The constructor fills every field from the source view, and unbind nulls the same fields and
 * marks the binding as spent.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.ui.moment.section.PraiseImageView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

public class NewCommentSimpleView_ViewBinding implements Unbinder {
  private NewCommentSimpleView target;

  @UiThread
  public NewCommentSimpleView_ViewBinding(NewCommentSimpleView target) {
    // Uses the target view itself as the root for every id lookup.
    this(target, target);
  }

  @UiThread
  public NewCommentSimpleView_ViewBinding(NewCommentSimpleView target, View source) {
    this.target = target;

    // Each lookup is required and typed, named after the field it fills, and mLikeView is the only
    // one taken as a plain View.
    target.mIvAvatar = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.I0, "field 'mIvAvatar'", ComAvatarViewGroup.class);
    target.mNickName = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.O0, "field 'mNickName'", TextView.class);
    target.mTvComment = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.U1, "field 'mTvComment'", TextView.class);
    target.mTvLike = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.s0, "field 'mTvLike'", TextView.class);
    target.mTvAuthorTagView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.E8, "field 'mTvAuthorTagView'", TextView.class);
    target.mLikeView = ViewBindingUtils.findRequiredView(source, IdRes2.A0, "field 'mLikeView'");
    target.mPraiseImgView = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.s6, "field 'mPraiseImgView'", PraiseImageView.class);
  }

  @Override
  public void unbind() {
    NewCommentSimpleView target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mNickName = null;
    target.mTvComment = null;
    target.mTvLike = null;
    target.mTvAuthorTagView = null;
    target.mLikeView = null;
    target.mPraiseImgView = null;
  }
}
