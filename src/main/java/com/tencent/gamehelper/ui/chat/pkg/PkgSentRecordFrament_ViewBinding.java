/*
 * Fills the fragment's four bound view fields by looking up their ids under the inflated root,
 * when ButterKnife.bind(this, view) is called in onViewCreated.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import bili.ViewIds;
import bili.ViewFinder;

import butterknife.Unbinder;

public class PkgSentRecordFrament_ViewBinding implements Unbinder
{
    private PkgSentRecordFrament target;

    @UiThread
    public PkgSentRecordFrament_ViewBinding(PkgSentRecordFrament target, View source)
    {
        this.target = target;

        target.mLvRecord = ViewFinder.findViewAs(source, ViewIds.list_view, "field 'mLvRecord'", ListView.class);
        target.mNoRecordView = ViewFinder.findView(source, ViewIds.no_data_layout, "field 'mNoRecordView'");
        target.mTvExpireTips = ViewFinder.findViewAs(source, ViewIds.pkg_expiretips, "field 'mTvExpireTips'", TextView.class);
        target.mTvWithdraw = ViewFinder.findViewAs(source, ViewIds.pkg_withdraw, "field 'mTvWithdraw'", TextView.class);
    }

    @Override
    public void unbind()
    {
        // Only the target reference is cleared; the fragment's fields still hold their views.
        target = null;
    }
}
