/*
 * Fills PkgRecordActivity's nine view fields, the two radio buttons, the four total labels, the
 * name label, the avatar image and the ViewPager, from its layout, and nulls them again. The
 * one-argument constructor looks them up from the window's decor view by handing off to the
 * two-argument one. Each field is resolved by resource id and cast to its widget type. unbind()
 * works exactly once: it clears the stored target first and throws IllegalStateException if that
 * target is already null, so a second call fails instead of running again.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class PkgRecordActivity_ViewBinding implements Unbinder {
    private PkgRecordActivity target;

    @UiThread
    public PkgRecordActivity_ViewBinding(PkgRecordActivity target) {
        // The activity's content view must already be set, because every id is searched in the
        // decor view's tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PkgRecordActivity_ViewBinding(PkgRecordActivity target, View source) {
        this.target = target;

        // The order of these lookups does not matter, since each field is assigned independently
        // from the same root view.
        target.mRbReceived = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.rb_received, "field 'mRbReceived'", RadioButton.class);
        target.mRbGiven = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.rb_given, "field 'mRbGiven'", RadioButton.class);
        target.mTvName = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_record_name, "field 'mTvName'", TextView.class);
        target.mIvAvatar = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvReceiveMoney = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_receive_money, "field 'mTvReceiveMoney'", TextView.class);
        target.mTvReceiveAmount = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_receive_amount, "field 'mTvReceiveAmount'", TextView.class);
        target.mTvSentAmount = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_sent_amount, "field 'mTvSentAmount'", TextView.class);
        target.mTvSentMoney = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_sent_money, "field 'mTvSentMoney'", TextView.class);
        target.mVpRecord = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.vp_record, "field 'mVpRecord'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PkgRecordActivity target = this.target;
        // A null target means unbind() already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Must null the same nine fields the constructor assigned; a field added there needs a
        // matching line here.
        target.mRbReceived = null;
        target.mRbGiven = null;
        target.mTvName = null;
        target.mIvAvatar = null;
        target.mTvReceiveMoney = null;
        target.mTvReceiveAmount = null;
        target.mTvSentAmount = null;
        target.mTvSentMoney = null;
        target.mVpRecord = null;
    }
}
