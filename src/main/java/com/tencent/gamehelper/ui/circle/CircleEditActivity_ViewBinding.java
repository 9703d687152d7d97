/*
 * Fills CircleEditActivity's edit field from its layout and clears it again. The one-argument
 * constructor searches the activity window's decor view, and unbind throws if it is called a
 * second time.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.View;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

import com.tencent.gamehelper.view.ClearEditText;

public class CircleEditActivity_ViewBinding implements Unbinder {
  private CircleEditActivity target;

  @UiThread
  public CircleEditActivity_ViewBinding(CircleEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircleEditActivity_ViewBinding(CircleEditActivity target, View source) {
    this.target = target;

    // Throws if the ID is absent or the view found is not a ClearEditText.
    target.mEditText = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.EDIT_TEXT, "field 'mEditText'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    CircleEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
  }
}
