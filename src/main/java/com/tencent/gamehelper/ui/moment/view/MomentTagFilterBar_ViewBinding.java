/*
 * Holds the filter bar so unbind can clear its bound text view; the one-argument constructor
 * searches the bar itself as the view root.
 */
package com.tencent.gamehelper.ui.moment.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes2;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class MomentTagFilterBar_ViewBinding implements Unbinder {

    private MomentTagFilterBar target;

    @UiThread
    public MomentTagFilterBar_ViewBinding(MomentTagFilterBar target) {
        this(target, target);
    }

    @UiThread
    public MomentTagFilterBar_ViewBinding(MomentTagFilterBar target, View source) {
        this.target = target;
        target.momentmenutext = ViewBindingUtils.findView(source, IdRes2.y5, "field 'momentmenutext'", TextView.class);
    }

  @Override
  public void unbind() {
    MomentTagFilterBar target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.momentmenutext = null;
  }
}
