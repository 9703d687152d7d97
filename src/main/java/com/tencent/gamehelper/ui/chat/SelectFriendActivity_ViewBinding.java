/*
 * Binds the four view fields of SelectFriendActivity by id from a root view. By default that root
 * is the window's decor view. unbind sets the same fields back to null and releases the activity,
 * so a binding can be cleared only once.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ResId;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class SelectFriendActivity_ViewBinding implements Unbinder {
    private SelectFriendActivity target;

    @UiThread
    public SelectFriendActivity_ViewBinding(SelectFriendActivity target) {
        // The decor view contains the whole content layout, so all four ids can be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectFriendActivity_ViewBinding(SelectFriendActivity target, View source) {
        this.target = target;

        target.mEtSearch = ViewBindingUtils.findRequiredViewAsType(source, ResId.etSearch, "field 'mEtSearch'", EditText.class);

        target.mLvContacts = ViewBindingUtils.findRequiredViewAsType(source, ResId.lvContacts, "field 'mLvContacts'", ListView.class);
        target.mTvCancel = ViewBindingUtils.findRequiredViewAsType(source, ResId.tvCancel, "field 'mTvCancel'", TextView.class);
        target.mTvSure = ViewBindingUtils.findRequiredViewAsType(source, ResId.tvSure, "field 'mTvSure'", TextView.class);
    }

  @Override
  public void unbind() {
    SelectFriendActivity target = this.target;
    // A second call to unbind throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mLvContacts = null;
    target.mTvCancel = null;
    target.mTvSure = null;
  }
}
