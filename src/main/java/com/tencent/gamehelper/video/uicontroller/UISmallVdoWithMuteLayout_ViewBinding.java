/*
 * Binds the views of UISmallVdoWithMuteLayout to its fields and clears them again. The constructor
 * looks up each required view in a source view and assigns it to the target's field; unbind nulls
 * the same fields and forgets the target, so it can run once per binding.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import bili.ViewBindingUtils;
import bili.ViewIds;

import butterknife.Unbinder;

public class UISmallVdoWithMuteLayout_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks a finished binding.
     */
    private UISmallVdoWithMuteLayout target;

    @UiThread
    public UISmallVdoWithMuteLayout_ViewBinding(UISmallVdoWithMuteLayout target) {
        // Uses the layout itself as the view to search, since it inflates its own children.
        this(target, target);
    }

    @UiThread
    public UISmallVdoWithMuteLayout_ViewBinding(UISmallVdoWithMuteLayout target, View source) {
        this.target = target;
        target.mTvTimer = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tv_timer, "field 'mTvTimer'", TextView.class);
        target.mIvPlay = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.iv_play, "field 'mIvPlay'", AppCompatImageView.class);
        target.mBiliView = ViewBindingUtils.findRequiredView(source, ViewIds.bili_view, "field 'mBiliView'");
        target.mBiliBtn = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.bili_btn, "field 'mBiliBtn'", Button.class);
        target.mIvMute = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.iv_mute, "field 'mIvMute'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UISmallVdoWithMuteLayout target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTimer = null;
        target.mIvPlay = null;
        target.mBiliView = null;
        target.mBiliBtn = null;
        target.mIvMute = null;
    }
}
