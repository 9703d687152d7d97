/*
 * Anchored-mode counterpart of RoleSelectedCallback: on onRoleSwitch it tags the dispatcher's
 * report params with the page URL without its query and forwards the role and the request's JS
 * callback name to WebViewRoleHelper.notifyRoleSelected. It then clears the fragment's dispatcher,
 * so a repeated event is ignored.
 */
package com.tencent.gamehelper.webview;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.role.components.RoleSwitchView;

import java.util.Properties;

class RoleSwitchViewCallback implements RoleSwitchView.RoleSwitchListener {

    final RoleSwitchRunnable runnable;

    RoleSwitchViewCallback(RoleSwitchRunnable runnable) {
        this.runnable = runnable;
    }


    @Override
    public void onRoleSwitch(Role role) {
        if (runnable.fragment == null || runnable.fragment.roleSwitchDispatcher == null) {
            return;
        }
        Properties properties = new Properties();
        properties.put("url", runnable.fragment.getUrlWithoutQuery());
        runnable.fragment.roleSwitchDispatcher.setReportParams("webview", properties);
        WebViewRoleHelper.notifyRoleSelected(runnable.fragment, role, runnable.callback);
        runnable.fragment.roleSwitchDispatcher = null;
    }
}
