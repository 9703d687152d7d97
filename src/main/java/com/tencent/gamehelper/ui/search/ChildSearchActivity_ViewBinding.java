/*
 * Binds the four views ChildSearchActivity uses to its fields by view id, and each view must exist
 * and have the matching type. unbind sets those fields back to null and may only be called once.
 */
package com.tencent.gamehelper.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

public class ChildSearchActivity_ViewBinding implements Unbinder {
    private ChildSearchActivity target;

    @UiThread
    public ChildSearchActivity_ViewBinding(ChildSearchActivity target) {
        // The one-argument form looks up the views under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChildSearchActivity_ViewBinding(ChildSearchActivity target, View source) {
        this.target = target;

        target.mBackView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.back, "field 'mBackView'", ImageView.class);
        target.mChildSearchView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.child_search, "field 'mChildSearchView'", EditText.class);
        target.mChildCleanView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.child_clean, "field 'mChildCleanView'", ImageView.class);
        target.mChildContentListView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.child_content_list, "field 'mChildContentListView'", ListView.class);
    }

  @Override
  public void unbind() {
    ChildSearchActivity target = this.target;
    // A second unbind throws, because the target has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackView = null;
    target.mChildSearchView = null;
    target.mChildCleanView = null;
    target.mChildContentListView = null;
  }
}
