/*
 * Fills the three view fields of ShareBattleRoomActivity by id, searching under the window's decor
 * view or under a given root, and clears them again in unbind. Each lookup passes a field
 * description that findRequiredView receives for its error text.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds;

import butterknife.Unbinder;

public class ShareBattleRoomActivity_ViewBinding implements Unbinder {
  private ShareBattleRoomActivity target;

  @UiThread
  public ShareBattleRoomActivity_ViewBinding(ShareBattleRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareBattleRoomActivity_ViewBinding(ShareBattleRoomActivity target, View source) {
    this.target = target;

    target.mListView = ViewBindingUtils.findRequiredView(source, ViewIds.idListView, "field 'mListView'", ListView.class);
    target.mEditText = ViewBindingUtils.findRequiredView(source, ViewIds.idEditText, "field 'mEditText'", EditText.class);
    target.mTvSure = ViewBindingUtils.findRequiredView(source, ViewIds.idSure, "field 'mTvSure'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareBattleRoomActivity target = this.target;
    // target is nulled after the first unbind, so a second call throws IllegalStateException
    // instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEditText = null;
    target.mTvSure = null;
  }
}
