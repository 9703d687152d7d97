/*
 * Fills the view fields of a PkgReceiveDetailActivity from its layout and later clears them. The
 * one-argument constructor uses the window's decor view as the lookup root and hands off to the
 * two-argument constructor. That constructor resolves each field by resource id and casts it to
 * the field's widget type where one is given. unbind() reverses this exactly once; the stored
 * target doubles as the "still bound" marker.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class PkgReceiveDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; non-null from construction until unbind(), so a null here means
     * the bindings were already cleared.
     */
    private PkgReceiveDetailActivity target;

    @UiThread
    public PkgReceiveDetailActivity_ViewBinding(PkgReceiveDetailActivity target) {
        // The decor view is the root of the whole window, so every id below is searched across the
        // activity's full view tree; the content view must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PkgReceiveDetailActivity_ViewBinding(PkgReceiveDetailActivity target, View source) {
        // Kept so unbind() can reach the same activity and null its fields.
        this.target = target;

        // mEmptyView, mExpireEmptyView, mExpireWithdrawView and mExpireDivider are bound as plain
        // View with findRequiredView; every other field goes through findRequiredViewAsType with
        // its TextView, ImageView or ListView class. The quoted text names the field being bound.
        target.mEmptyView = ViewBindingUtils.findRequiredView(source, IdRes4.empty_view, "field 'mEmptyView'");
        target.mTvDistribute = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_distribute, "field 'mTvDistribute'", TextView.class);
        target.mTvMsg = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_msg, "field 'mTvMsg'", TextView.class);
        target.mTvName = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_detail_name, "field 'mTvName'", TextView.class);
        target.mTvServer = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_server, "field 'mTvServer'", TextView.class);
        target.mTvArea = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_area, "field 'mTvArea'", TextView.class);
        target.mTvLevel = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_level, "field 'mTvLevel'", TextView.class);
        target.mTvJob = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_job, "field 'mTvJob'", TextView.class);
        target.mTvUseTips = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_use_tips, "field 'mTvUseTips'", TextView.class);
        target.mTvSentTips = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_sent_tips, "field 'mTvSentTips'", TextView.class);
        target.mIvPing = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.iv_ping, "field 'mIvPing'", ImageView.class);
        target.mIvAvatar = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.iv_avatar, "field 'mIvAvatar'", ImageView.class);
        // The only list widget bound here; the activity fills it with its own adapter.
        target.mLvReceive = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.lv_receive, "field 'mLvReceive'", ListView.class);
        target.mTvResend = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_resend, "field 'mTvResend'", TextView.class);
        target.mIvPkgState = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.iv_pkg_state, "field 'mIvPkgState'", ImageView.class);
        target.mTvTitle = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_title, "field 'mTvTitle'", TextView.class);
        target.mExpireEmptyView = ViewBindingUtils.findRequiredView(source, IdRes4.expire_empty_view, "field 'mExpireEmptyView'");
        target.mExpireWithdrawView = ViewBindingUtils.findRequiredView(source, IdRes4.expire_withdraw_view, "field 'mExpireWithdrawView'");
        target.mTvExpireLeft = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_expire_left, "field 'mTvExpireLeft'", TextView.class);
        target.mTvExpireRight = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_expire_right, "field 'mTvExpireRight'", TextView.class);
        target.mTvWithdraw = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_withdraw, "field 'mTvWithdraw'", TextView.class);
        target.mExpireDivider = ViewBindingUtils.findRequiredView(source, IdRes4.expire_divider, "field 'mExpireDivider'");
        target.mTvTipsSent = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_tips_sent, "field 'mTvTipsSent'", TextView.class);
        target.mTvTipsResend = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_tips_resend, "field 'mTvTipsResend'", TextView.class);
        target.mTvTipsAppend = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_tips_append, "field 'mTvTipsAppend'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PkgReceiveDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same 25 fields the constructor assigned, so the activity stops holding these
        // views; a field added to the constructor needs a matching line here.
        target.mEmptyView = null;
        target.mTvDistribute = null;
        target.mTvMsg = null;
        target.mTvName = null;
        target.mTvServer = null;
        target.mTvArea = null;
        target.mTvLevel = null;
        target.mTvJob = null;
        target.mTvUseTips = null;
        target.mTvSentTips = null;
        target.mIvPing = null;
        target.mIvAvatar = null;
        target.mLvReceive = null;
        target.mTvResend = null;
        target.mIvPkgState = null;
        target.mTvTitle = null;
        target.mExpireEmptyView = null;
        target.mExpireWithdrawView = null;
        target.mTvExpireLeft = null;
        target.mTvExpireRight = null;
        target.mTvWithdraw = null;
        target.mExpireDivider = null;
        target.mTvTipsSent = null;
        target.mTvTipsResend = null;
        target.mTvTipsAppend = null;
    }
}
