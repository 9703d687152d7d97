/*
 * Binds PkgPickDetailActivity's list view field from a view tree and clears it again on unbind;
 * binding without a source uses the window's decor view.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class PkgPickDetailActivity_ViewBinding implements Unbinder {
  private PkgPickDetailActivity target;

  @UiThread
  public PkgPickDetailActivity_ViewBinding(PkgPickDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PkgPickDetailActivity_ViewBinding(PkgPickDetailActivity target, View source) {
    this.target = target;

    target.mListView = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.list_view, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call throws, because target is nulled the first time.
    PkgPickDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
