/*
 * Binds CircleJoinConfirmActivity's edit field by id and clears it on unbind; a second unbind
 * throws IllegalStateException.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.ClearEditText;

public class CircleJoinConfirmActivity_ViewBinding implements Unbinder {
  private CircleJoinConfirmActivity target;

  @UiThread
  public CircleJoinConfirmActivity_ViewBinding(CircleJoinConfirmActivity target) {
    // The window's decor view is the search root, so any view inside the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircleJoinConfirmActivity_ViewBinding(CircleJoinConfirmActivity target, View source) {
    this.target = target;

    target.mEditText = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.edit_text, "field 'mEditText'", ClearEditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CircleJoinConfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
  }
}
