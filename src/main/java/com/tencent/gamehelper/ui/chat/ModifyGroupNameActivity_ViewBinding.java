/*
 * Wires the three views of the rename screen into the activity's fields by id and clears them
 * again on unbind.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class ModifyGroupNameActivity_ViewBinding implements Unbinder {
  private ModifyGroupNameActivity target;

  @UiThread
  public ModifyGroupNameActivity_ViewBinding(ModifyGroupNameActivity target) {
    // With no explicit root, the window's decor view is used as the view tree to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyGroupNameActivity_ViewBinding(ModifyGroupNameActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the field's type; the quoted
    // name labels the field in the lookup.
    target.mEtName = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.etName, "field 'mEtName'", EditText.class);
    target.mTvCancel = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tvCancel, "field 'mTvCancel'", TextView.class);
    target.mTvFinish = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tvFinish, "field 'mTvFinish'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyGroupNameActivity target = this.target;
    if (target == null) {
      return;
    }
    // Clearing target first makes any second call to unbind return at the check above.
    this.target = null;

    target.mEtName = null;
    target.mTvCancel = null;
    target.mTvFinish = null;
  }

}
