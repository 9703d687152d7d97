/*
 * Binds ChatPreviewImageActivity's pager, checkbox, send button and title into its fields, by
 * default searching the activity's decor view. Each lookup reports a missing or mistyped view
 * using the quoted field name. unbind clears those fields and the stored target, so calling it
 * again does nothing.
 */
package com.tencent.gamehelper.ui.chat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class ChatPreviewImageActivity_ViewBinding implements Unbinder {
    private ChatPreviewImageActivity target;

    @UiThread
    public ChatPreviewImageActivity_ViewBinding(ChatPreviewImageActivity target) {
        // With no explicit root, the lookup searches the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChatPreviewImageActivity_ViewBinding(ChatPreviewImageActivity target, View source) {
        this.target = target;

        target.mViewPager = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.view_pager, "field 'mViewPager'", ViewPager.class);
        target.mCbSelect = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.cb_select, "field 'mCbSelect'", CheckBox.class);
        target.mTvSend = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_send, "field 'mTvSend'", TextView.class);
        target.mTvTitle = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatPreviewImageActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.mViewPager = null;
        target.mCbSelect = null;
        target.mTvSend = null;
        target.mTvTitle = null;
    }
}
