/*
 * Looks up CircleEnterWayActivity's ListView in a root view and clears it on unbind. The
 * one-argument constructor uses the activity window's decor view, and a second unbind throws
 * IllegalStateException.
 */
package com.tencent.gamehelper.ui.circle;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

public class CircleEnterWayActivity_ViewBinding implements Unbinder {
  private CircleEnterWayActivity target;

  @UiThread
  public CircleEnterWayActivity_ViewBinding(CircleEnterWayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircleEnterWayActivity_ViewBinding(CircleEnterWayActivity target, View source) {
    this.target = target;

    // Fails when the ID is missing or the view found is not a ListView.
    target.mListView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.LIST_VIEW, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    CircleEnterWayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
