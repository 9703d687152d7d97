/*
 * Binds the nine views of UIVideoSimpleBottomLayout to its fields and clears them again. The
 * two-argument constructor finds each required view in the source view and writes it into the
 * target. unbind throws if called a second time; otherwise it forgets the target and nulls every
 * bound field.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ViewBindingUtils;
import bili.ViewIds;

import butterknife.Unbinder;

public class UIVideoSimpleBottomLayout_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses null to detect a repeated call.
     */
    private UIVideoSimpleBottomLayout target;

    @UiThread
    public UIVideoSimpleBottomLayout_ViewBinding(UIVideoSimpleBottomLayout target) {
        // Searches the layout itself, which holds the inflated views.
        this(target, target);
    }

    @UiThread
    public UIVideoSimpleBottomLayout_ViewBinding(UIVideoSimpleBottomLayout target, View source) {
        this.target = target;
        target.mCbController = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.cb_controller, "field 'mCbController'", CheckBox.class);
        target.mTvTotalTime = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tv_total_time, "field 'mTvTotalTime'", TextView.class);
        target.mTvPlayTime = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tv_play_time, "field 'mTvPlayTime'", TextView.class);
        target.mSbProgress = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.sb_progress, "field 'mSbProgress'", SeekBar.class);
        target.mTvTitle = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvPlay = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.iv_play, "field 'mIvPlay'", ImageView.class);
        target.mIvShare = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.iv_share, "field 'mIvShare'", ImageView.class);
        // mBiliView is looked up without a class, since the field is a plain View.
        target.mBiliView = ViewBindingUtils.findRequiredView(source, ViewIds.bili_view, "field 'mBiliView'");
        target.mBiliBtn = ViewBindingUtils.findRequiredViewAsType(source, ViewIds.bili_btn, "field 'mBiliBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UIVideoSimpleBottomLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is forgotten before its fields are cleared, so the guard above trips for any
        // later call.
        this.target = null;

        target.mCbController = null;
        target.mTvTotalTime = null;
        target.mTvPlayTime = null;
        target.mSbProgress = null;
        target.mTvTitle = null;
        target.mIvPlay = null;
        target.mIvShare = null;
        target.mBiliView = null;
        target.mBiliBtn = null;
    }
}
