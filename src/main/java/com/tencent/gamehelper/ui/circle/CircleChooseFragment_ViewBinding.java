/*
 * Binds the four views a CircleChooseFragment needs out of a given root view and releases them
 * again. The constructor resolves each ID under source and writes the result straight into the
 * fragment's fields, failing if a view is missing or has the wrong type. unbind nulls those fields
 * and may run only once per binding.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

public class CircleChooseFragment_ViewBinding implements Unbinder {
  private CircleChooseFragment target;

  @UiThread
  public CircleChooseFragment_ViewBinding(CircleChooseFragment target, View source) {
    this.target = target;

    target.vNoSyncLayout = ViewBindingUtils.findRequiredView(source, ViewIds3.NO_SYNC_LAYOUT, "field 'vNoSyncLayout'");
    target.vNoSync = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.NO_SYNC, "field 'vNoSync'", ImageView.class);
    target.vChooseCount = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.CHOOSE_COUNT, "field 'vChooseCount'", TextView.class);
    target.vCircleList = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.CIRCLE_LIST, "field 'vCircleList'", ListView.class);
  }

  @Override
  public void unbind() {
    CircleChooseFragment target = this.target;
    // A second unbind call ends here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vNoSyncLayout = null;
    target.vNoSync = null;
    target.vChooseCount = null;
    target.vCircleList = null;
  }
}
