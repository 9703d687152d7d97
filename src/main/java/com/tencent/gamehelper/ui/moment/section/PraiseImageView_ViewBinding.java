/*
 * Finds PraiseImageView's two image views by id in a source view, which is the view itself by
 * default. unbind sets both fields back to null.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class PraiseImageView_ViewBinding implements Unbinder {
  private PraiseImageView target;

  @UiThread
  public PraiseImageView_ViewBinding(PraiseImageView target) {
    // With one argument, the target's own view tree is searched.
    this(target, target);
  }

  @UiThread
  public PraiseImageView_ViewBinding(PraiseImageView target, View source) {
    this.target = target;

    target.feed_attach_like = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.feed_attach_like, "field 'feed_attach_like'", ImageView.class);
    target.feed_attach_like_ani = ViewBindingUtils.findRequiredViewAsType(source, IdRes2.feed_attach_like_ani, "field 'feed_attach_like_ani'", ImageView.class);
  }

  @Override
  public void unbind() {
    PraiseImageView target = this.target;
    // A second unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feed_attach_like = null;
    target.feed_attach_like_ani = null;
  }
}
