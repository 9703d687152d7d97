/*
 * Fills TitleDescView's title and function text views by id under a source view, and clears them
 * in unbind.
 */
package com.tencent.gamehelper.ui.information.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class TitleDescView_ViewBinding implements Unbinder {
  private TitleDescView target;

  @UiThread
  public TitleDescView_ViewBinding(TitleDescView target) {
    // Searches the target's own view hierarchy.
    this(target, target);
  }

  @UiThread
  public TitleDescView_ViewBinding(TitleDescView target, View source) {
    this.target = target;

    target.mTvTitle = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvFunction = ViewBindingUtils.findRequiredViewAsType(source, IdRes.tv_function, "field 'mTvFunction'", TextView.class);
  }

  @Override
  public void unbind() {
    TitleDescView target = this.target;
    // unbind works only once: after the target reference is dropped, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvFunction = null;
  }
}
