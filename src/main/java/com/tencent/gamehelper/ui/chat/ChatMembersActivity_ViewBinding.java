/*
 * Binds four views of ChatMembersActivity by id into its fields, searching the window's decor view
 * unless another root is given. A missing or mistyped view is reported through
 * findRequiredViewAsType using the quoted field name. unbind clears those fields and the stored
 * target, so calling it a second time returns straight away.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

/**
 * The target is held only until unbind, which releases it together with the bound views.
 */
public class ChatMembersActivity_ViewBinding implements Unbinder {
    private ChatMembersActivity target;

    @UiThread
    public ChatMembersActivity_ViewBinding(ChatMembersActivity target) {
        // With no explicit root, the lookup searches the activity's whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatMembersActivity_ViewBinding(ChatMembersActivity target, View source) {
        this.target = target;

        target.mListView = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.lv_members, "field 'mListView'", ListView.class);
        target.mEditText = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.et_search_members, "field 'mEditText'", EditText.class);
        target.mTvFunction = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_function, "field 'mTvFunction'", TextView.class);
        target.mApplyManager = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_apply_manager, "field 'mApplyManager'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatMembersActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.mListView = null;
        target.mEditText = null;
        target.mTvFunction = null;
        target.mApplyManager = null;
    }

}
