/*
 * Created when ButterKnife.bind(this) is called in PkgSingleActivity, this looks up each of the
 * activity's eleven annotated views by id under the given root and assigns it to the matching
 * field, passing a description that names the field.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewIds;
import bili.ViewFinder;

import butterknife.Unbinder;

public class PkgSingleActivity_ViewBinding implements Unbinder
{

    private PkgSingleActivity target;

    @UiThread
    public PkgSingleActivity_ViewBinding(PkgSingleActivity target)
    {
        // The one-argument form binds against the window's decor view, which covers the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PkgSingleActivity_ViewBinding(PkgSingleActivity target, View source)
    {
        this.target = target;

        target.mTvTicket = ViewFinder.findViewAs(source, ViewIds.pkg_get_ticket, "field 'mTvTicket'", TextView.class);
        target.mTvCurrency = ViewFinder.findViewAs(source, ViewIds.pkg_condition, "field 'mTvCurrency'", TextView.class);
        target.mTvToRMB = ViewFinder.findViewAs(source, ViewIds.pkg_to_rmb, "field 'mTvToRMB'", TextView.class);
        target.mTvMaxTips = ViewFinder.findViewAs(source, ViewIds.pkg_hint, "field 'mTvMaxTips'", TextView.class);
        target.mTvMoneyTips = ViewFinder.findViewAs(source, ViewIds.pkg_money_tips, "field 'mTvMoneyTips'", TextView.class);
        target.mEtPkgMoney = ViewFinder.findViewAs(source, ViewIds.pkg_money, "field 'mEtPkgMoney'", EditText.class);
        target.mEtMsg = ViewFinder.findViewAs(source, ViewIds.pkg_leave_msg, "field 'mEtMsg'", EditText.class);
        target.mBtnSend = ViewFinder.findViewAs(source, ViewIds.pkg_send_btn, "field 'mBtnSend'", Button.class);
        target.mIvMore = ViewFinder.findViewAs(source, ViewIds.more, "field 'mIvMore'", ImageView.class);
        target.mTvAgree = ViewFinder.findViewAs(source, ViewIds.pkg_usage, "field 'mTvAgree'", TextView.class);
        target.mCbAgree = ViewFinder.findViewAs(source, ViewIds.pkg_remember_usage, "field 'mCbAgree'", CheckBox.class);
    }

    @Override
    public void unbind()
    {
        // Unbinding clears only the target reference; the activity's view fields keep their
        // values.
        target = null;
    }
}
