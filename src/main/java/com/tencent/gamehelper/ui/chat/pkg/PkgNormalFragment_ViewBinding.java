/*
 * Binds the fragment's thirteen annotated view fields from the inflated layout and clears them
 * again. The constructor fetches each view by id as the required class, with a label naming the
 * field. unbind nulls every field and can run only once.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.IdRes4;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

/**
 * Created by ButterKnife.bind(this, view) in PkgNormalFragment.initViews, one instance per bound
 * view tree.
 */
public class PkgNormalFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private PkgNormalFragment target;

    /**
     * Every view is required, so a missing id or a wrong type stops binding before the fragment
     * uses any view.
     */
    @UiThread
    public PkgNormalFragment_ViewBinding(PkgNormalFragment target, View source) {
        this.target = target;

        target.mEtPkgAmount = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.et_pkg_amount, "field 'mEtPkgAmount'", EditText.class);
        target.mTvMemberAmount = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_member_amount, "field 'mTvMemberAmount'", TextView.class);
        target.mTvMoneyTips = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_money_tips, "field 'mTvMoneyTips'", TextView.class);
        target.mEtPkgMoney = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.et_pkg_money, "field 'mEtPkgMoney'", EditText.class);
        target.mTvCurrency = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_currency, "field 'mTvCurrency'", TextView.class);
        target.mEtMsg = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.et_msg, "field 'mEtMsg'", EditText.class);
        target.mTvToRMB = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_to_rmb, "field 'mTvToRMB'", TextView.class);
        target.mBtnSend = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.btn_send, "field 'mBtnSend'", Button.class);
        target.mTvTicket = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_ticket, "field 'mTvTicket'", TextView.class);
        target.mTvMoneyUnit = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_money_unit, "field 'mTvMoneyUnit'", TextView.class);
        target.mTvAmountTips = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_amount_tips, "field 'mTvAmountTips'", TextView.class);
        target.mTvAgree = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.tv_agree, "field 'mTvAgree'", TextView.class);
        target.mCbAgree = ViewBindingUtils.findRequiredViewAsType(source, IdRes4.cb_agree, "field 'mCbAgree'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PkgNormalFragment target = this.target;
        // A second call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so the fragment and its views are no longer held
        // by this binding.
        this.target = null;

        target.mEtPkgAmount = null;
        target.mTvMemberAmount = null;
        target.mTvMoneyTips = null;
        target.mEtPkgMoney = null;
        target.mTvCurrency = null;
        target.mEtMsg = null;
        target.mTvToRMB = null;
        target.mBtnSend = null;
        target.mTvTicket = null;
        target.mTvMoneyUnit = null;
        target.mTvAmountTips = null;
        target.mTvAgree = null;
        target.mCbAgree = null;
    }
}
