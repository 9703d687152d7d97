/*
 * Binds PkgTipsItemView's two TextViews. The constructor looks each one up by id in the source
 * view, failing if it is absent, and stores it in the target's field. unbind nulls both fields and
 * can succeed only once.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class PkgTipsItemView_ViewBinding implements Unbinder {
  private PkgTipsItemView target;

  @UiThread
  public PkgTipsItemView_ViewBinding(PkgTipsItemView target) {
    // Uses the item view itself as the root in which the ids are searched.
    this(target, target);
  }

  @UiThread
  public PkgTipsItemView_ViewBinding(PkgTipsItemView target, View source) {
    this.target = target;

    target.mTvWho = ViewBindingUtils.findRequiredView(source, IdRes4.tvWho, "field 'mTvWho'", TextView.class);
    target.mTvCurrency = ViewBindingUtils.findRequiredView(source, IdRes4.tvCurrency, "field 'mTvCurrency'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PkgTipsItemView target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWho = null;
    target.mTvCurrency = null;
  }
}
