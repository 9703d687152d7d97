/*
 * Binds and clears the four row views of a RejectRecordFragment.InfoHolder. The constructor looks
 * up each view in the source view by its id and stores it in the holder's package-private field.
 * unbind nulls those fields and clears target, so a second unbind call throws
 * IllegalStateException.
 */
package com.tencent.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

public class RejectRecordFragment$InfoHolder_ViewBinding implements Unbinder {
  private RejectRecordFragment.InfoHolder target;

  @UiThread
  public RejectRecordFragment$InfoHolder_ViewBinding(RejectRecordFragment.InfoHolder target,
      View source) {
    this.target = target;

    target.appIcon = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.app_icon, "field 'appIcon'", ImageView.class);
    target.name = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.name, "field 'name'", TextView.class);
    target.time = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.time, "field 'time'", TextView.class);
    target.memo = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.memo, "field 'memo'", TextView.class);
  }

  @Override
  public void unbind() {
    RejectRecordFragment.InfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appIcon = null;
    target.name = null;
    target.time = null;
    target.memo = null;
  }
}
