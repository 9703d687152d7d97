/*
 * Fills and clears CFPageHelper's four @BindView fields. The constructor looks each view up under
 * source by its id and expected type and stores it straight into the target's protected fields;
 * unbind drops the target and nulls those fields, and a second unbind throws because the target
 * reference is already gone.
 */
package com.tencent.gamehelper.cfip;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewIds3;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class CFPageHelper_ViewBinding implements Unbinder {
  private CFPageHelper target;

  @UiThread
  public CFPageHelper_ViewBinding(CFPageHelper target, View source) {
    this.target = target;

    target.emptyStateView = ViewBindingUtils.findViewAsType(source, ViewIds3.empty_state_view, "field 'emptyStateView'", EmptyStateView.class);
    target.loadingStateContainerView = ViewBindingUtils.findTypedView(source, ViewIds3.loading_state_container, "field 'loadingStateContainerView'", ViewGroup.class);
    target.loadingStateTextView = ViewBindingUtils.findTypedView(source, ViewIds3.loading_state_text, "field 'loadingStateTextView'", TextView.class);
    target.loadingAnimView = ViewBindingUtils.findTypedView(source, ViewIds3.loading_anim, "field 'loadingAnimView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CFPageHelper target = this.target;
    // Guards against a repeated unbind; the target is cleared before its fields, so this check
    // fires on the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyStateView = null;
    target.loadingStateContainerView = null;
    target.loadingStateTextView = null;
    target.loadingAnimView = null;
  }
}
