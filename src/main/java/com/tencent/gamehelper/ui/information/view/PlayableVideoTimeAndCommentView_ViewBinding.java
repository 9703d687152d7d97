/*
 * Fills PlayableVideoTimeAndCommentView's tag, author, count, divider and like views by id under a
 * source view, and clears them all in unbind.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.CircleImageView;

public class PlayableVideoTimeAndCommentView_ViewBinding implements Unbinder {
  private PlayableVideoTimeAndCommentView target;

  @UiThread
  public PlayableVideoTimeAndCommentView_ViewBinding(PlayableVideoTimeAndCommentView target) {
    // Searches the target's own view hierarchy.
    this(target, target);
  }

  @UiThread
  public PlayableVideoTimeAndCommentView_ViewBinding(PlayableVideoTimeAndCommentView target, View source) {
    this.target = target;

    target.mTvTag = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_tag, "field 'mTvTag'", TextView.class);
    target.mAuthorAvator = ViewBindingUtils.findRequiredViewAsType(source, IdRes.author_avatar, "field 'mAuthorAvator'", CircleImageView.class);
    target.mAuthorName = ViewBindingUtils.findRequiredViewAsType(source, IdRes.author_name, "field 'mAuthorName'", TextView.class);
    target.mCommentCount = ViewBindingUtils.findRequiredViewAsType(source, IdRes.comment_count, "field 'mCommentCount'", TextView.class);
    target.mViewCount = ViewBindingUtils.findRequiredViewAsType(source, IdRes.view_count, "field 'mViewCount'", TextView.class);
    target.nameDivider = ViewBindingUtils.findRequiredView(source, IdRes.name_divider, "field 'nameDivider'");
    // The field named mTvDate receives the tv_like view. This is why the like click and the item
    // tag use it.
    target.mTvDate = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_like, "field 'mTvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayableVideoTimeAndCommentView target = this.target;
    // unbind works only once: after the target reference is dropped, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set back to null, so later use of these views on the target fails until it is
    // bound again.
    target.mTvTag = null;
    target.mAuthorAvator = null;
    target.mAuthorName = null;
    target.mCommentCount = null;
    target.mViewCount = null;
    target.nameDivider = null;
    target.mTvDate = null;
  }
}
