/*
 * Connects MsgFolderSetActivity.mListView to the view with id FOLDER_LIST, searching the window's
 * decor view unless another root is given. unbind clears the field and the held activity; a second
 * call throws IllegalStateException.
 */
package com.tencent.gamehelper.ui.main;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds3;

import butterknife.Unbinder;

public class MsgFolderSetActivity_ViewBinding implements Unbinder {
  private MsgFolderSetActivity target;

  @UiThread
  public MsgFolderSetActivity_ViewBinding(MsgFolderSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgFolderSetActivity_ViewBinding(MsgFolderSetActivity target, View source) {
    this.target = target;

    // The lookup is required, so a layout without FOLDER_LIST fails here rather than leaving the
    // field null.
    target.mListView = ViewBindingUtils.findRequiredViewAsType(source, ViewIds3.FOLDER_LIST, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFolderSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
