/*
 * Assigns the fragment's thirteen @BindView fields from its inflated view and clears them again on
 * unbind. Each lookup goes through ViewBindingUtils.findRequiredViewAsType with the view id, the
 * expected class and a description naming the field.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import bili.ResId;
import bili.ViewBindingUtils;

import butterknife.Unbinder;

public class PkgRandomFragment_ViewBinding implements Unbinder {
  private PkgRandomFragment target;

  /**
   * Must run on the UI thread; mTvError is not among these fields and is looked up separately.
   */
  @UiThread
  public PkgRandomFragment_ViewBinding(PkgRandomFragment target, View source) {
    this.target = target;

    target.mEtPkgAmount = ViewBindingUtils.findRequiredViewAsType(source, ResId.et_pkg_amount, "field 'mEtPkgAmount'", EditText.class);
    target.mTvMemberAmount = ViewBindingUtils.findRequiredViewAsType(source, ResId.tv_member_amount, "field 'mTvMemberAmount'", TextView.class);
    target.mTvMoneyTips = ViewBindingUtils.findRequiredViewAsType(source, ResId.tv_money_tips, "field 'mTvMoneyTips'", TextView.class);
    target.mEtPkgMoney = ViewBindingUtils.findRequiredViewAsType(source, ResId.et_pkg_money, "field 'mEtPkgMoney'", EditText.class);
    target.mTvCurrency = ViewBindingUtils.findRequiredViewAsType(source, ResId.tv_currency, "field 'mTvCurrency'", TextView.class);
    target.mEtMsg = ViewBindingUtils.findRequiredViewAsType(source, ResId.et_msg, "field 'mEtMsg'", EditText.class);
    target.mTvToRMB = ViewBindingUtils.findRequiredViewAsType(source, ResId.tv_to_rmb, "field 'mTvToRMB'", TextView.class);
    target.mBtnSend = ViewBindingUtils.findRequiredViewAsType(source, ResId.btn_send, "field 'mBtnSend'", Button.class);
    target.mTvTicket = ViewBindingUtils.findRequiredViewAsType(source, ResId.tv_ticket, "field 'mTvTicket'", TextView.class);
    target.mTvMoneyUnit = ViewBindingUtils.findRequiredViewAsType(source, ResId.tv_money_unit, "field 'mTvMoneyUnit'", TextView.class);
    target.mTvAmountTips = ViewBindingUtils.findRequiredViewAsType(source, ResId.tv_amount_tips, "field 'mTvAmountTips'", TextView.class);
    target.mTvAgree = ViewBindingUtils.findRequiredViewAsType(source, ResId.tv_agree, "field 'mTvAgree'", TextView.class);
    target.mCbAgree = ViewBindingUtils.findRequiredViewAsType(source, ResId.cb_agree, "field 'mCbAgree'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PkgRandomFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views.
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
