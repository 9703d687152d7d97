/*
 * Confirm handler of the unbind dialog: it dismisses the dialog, shows progress, reports the
 * joined uins and sends an unbind request for them in the background. The request's callback holds
 * this listener, so the result task can reach the activity, the uin string and the chosen roles.
 */
package com.tencent.gamehelper.ui.login;

import android.view.View;

import bili.AccountStatisticsReporter;
import bili.SceneCenter;
import bili.StringRes;
import bili.UnbindUinScene;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.List;

class UnbindClickListener implements View.OnClickListener {
    final ReLoginActivity owner;
    final CustomDialogFragment fragment;
    final String uins;
    final List<Role> roles;

    UnbindClickListener(ReLoginActivity owner, final CustomDialogFragment fragment,
                               final String uins, final List<Role> roles) {
        this.owner = owner;
        this.fragment = fragment;
        this.uins = uins;
        this.roles = roles;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
        owner.showProgress(owner.getString(StringRes.relogin_unbinding));
        AccountStatisticsReporter.reportUinEvent20113("" + uins);
        LegacyNetScene unbindRequest = new UnbindUinScene(uins);
        unbindRequest.setCallback(new UnbindResponseCallback(this));
        SceneCenter.getInstance().sendInBackground(unbindRequest);
    }
}
