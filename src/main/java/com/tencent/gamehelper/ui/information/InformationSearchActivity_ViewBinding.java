/*
 * Assigns the activity's ButterKnife-bound views. The one-argument constructor uses the window's
 * decor view as the root, and each required view is looked up by id and cast to its field type.
 * unbind sets both fields to null and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.tencent.gamehelper.ui.information;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

public class InformationSearchActivity_ViewBinding implements Unbinder {
  private InformationSearchActivity target;

  @UiThread
  public InformationSearchActivity_ViewBinding(InformationSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InformationSearchActivity_ViewBinding(InformationSearchActivity target, View source) {
    this.target = target;

    target.mListView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.list_view, "field 'mListView'", ListView.class);
    target.mEtSearch = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.search_edit, "field 'mEtSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InformationSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEtSearch = null;
  }
}
