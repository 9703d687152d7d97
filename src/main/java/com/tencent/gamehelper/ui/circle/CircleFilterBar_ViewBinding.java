/*
 * Binds and unbinds the filter bar's more_menu_text view: the constructors look the view up in the
 * source view and store it on the target, and unbind clears both references.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

public class CircleFilterBar_ViewBinding implements Unbinder {
  private CircleFilterBar target;

  @UiThread
  public CircleFilterBar_ViewBinding(CircleFilterBar target) {
    this(target, target);
  }

  @UiThread
  public CircleFilterBar_ViewBinding(CircleFilterBar target, View source) {
    this.target = target;

    target.more_menu_text = ViewBindingUtils.findViewAsType(source, ViewIds3.more_menu_text, "field 'more_menu_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleFilterBar target = this.target;
    // A second unbind call finds target already null and throws, so the bindings can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.more_menu_text = null;
  }
}
