/*
 * Receives the role picked in the new-style role switcher started by a RoleSwitchRunnable and
 * passes it to WebViewRoleHelper.notifyRoleSelected, together with that runnable's fragment and JS
 * callback name.
 */
package com.tencent.gamehelper.webview;

import bili.ProfileParams;

import com.tencent.gamehelper.model.Role;

import java.util.Properties;

class RoleSelectedCallback implements ProfileParams {

    final RoleSwitchRunnable runnable;

    RoleSelectedCallback(RoleSwitchRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onRoleSelected(Role role) {
        if (runnable.fragment == null || runnable.fragment.roleSwitchDispatcher == null) {
            return;
        }
        Properties properties = new Properties();
        properties.put("url", runnable.fragment.getUrlWithoutQuery());
        // Report params carry the page URL without its query and are set on the dispatcher before
        // the role is passed on.
        runnable.fragment.roleSwitchDispatcher.setReportParams("webview", properties);
        WebViewRoleHelper.notifyRoleSelected(runnable.fragment, role, runnable.callback);
        // Clearing the dispatcher makes any later call return early at the null check until a new
        // RoleSwitchRunnable stores another one.
        runnable.fragment.roleSwitchDispatcher = null;
    }
}
