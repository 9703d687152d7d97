/*
 * Binds a CFTimeAndCommentView's six annotated child views by id through
 * ViewBindingUtils.findRequiredViewAsType and assigns them to its fields. unbind nulls those
 * fields and may run only once; a second call throws IllegalStateException.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.CircleImageView;

public class CFTimeAndCommentView_ViewBinding implements Unbinder {
  private CFTimeAndCommentView target;

  @UiThread
  public CFTimeAndCommentView_ViewBinding(CFTimeAndCommentView target) {
    // Searches for the children within the view itself.
    this(target, target);
  }

  @UiThread
  public CFTimeAndCommentView_ViewBinding(CFTimeAndCommentView target, View source) {
    this.target = target;

    target.mTvTag = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_tag, "field 'mTvTag'", TextView.class);
    target.mAuthorAvator = ViewBindingUtils.findRequiredViewAsType(source, IdRes.cf_author_avatar, "field 'mAuthorAvator'", CircleImageView.class);
    target.mAuthorName = ViewBindingUtils.findRequiredViewAsType(source, IdRes.cf_author_name, "field 'mAuthorName'", TextView.class);
    target.mCommentCount = ViewBindingUtils.findRequiredViewAsType(source, IdRes.cf_comment_count, "field 'mCommentCount'", TextView.class);
    target.mGameIcon = ViewBindingUtils.findRequiredViewAsType(source, IdRes.cf_game_icon, "field 'mGameIcon'", ImageView.class);
    target.mTvDate = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_date, "field 'mTvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CFTimeAndCommentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any repeated unbind fails the null check above.
    this.target = null;

    target.mTvTag = null;
    target.mAuthorAvator = null;
    target.mAuthorName = null;
    target.mCommentCount = null;
    target.mGameIcon = null;
    target.mTvDate = null;
  }
}
