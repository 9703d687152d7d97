/*
 * Debug callback that, for admins only, gathers the current page's user and role names and ids
 * into text, Base64-encodes it and opens the result through AppHelper.openScheme.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.util.Base64;

import bili.AppHelper;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

class DebugInfoCallback implements Callback {
    BaseHomeHeaderView headerView;
    @Override
    public void callback(Object... objects) {
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        // A missing own contact or a non-admin flag ends here with no effect.
        if (appContact == null || appContact.f_isAdmin != 1) {
            return;
        }
        String userName = "";
        String roleName = "";
        long roleId = 0;
        long userId = 0;
        // Without a bound fragment, role or page info, the matching values keep their defaults of
        // empty strings and zero ids.
        if (headerView.fragment != null) {
            Role roleModel = headerView.fragment.getRoleModel();
            HomePageInfo homePageInfo = headerView.fragment.getHomePageInfo();
            if (roleModel != null) {
                roleId = roleModel.f_roleId;
                roleName = roleModel.f_roleName;
            }
            if (homePageInfo != null) {
                userId = homePageInfo.ownerId;
                AppContact contact = AppContactManager.getInstance().getAppContact(userId);
                if (contact != null) {
                    userName = contact.f_nickname;
                }
            }
        }
        String qrString = "userName: " + userName + "\nroleName: " + roleName + "\nuserId: " + userId + "\nroleId: " + roleId;
        // getBytes uses the platform default charset, and Base64.DEFAULT breaks long output into
        // lines and ends it with a newline.
        String base64 = Base64.encodeToString(qrString.getBytes(), Base64.DEFAULT);
        AppHelper.openScheme(base64);
    }
}
