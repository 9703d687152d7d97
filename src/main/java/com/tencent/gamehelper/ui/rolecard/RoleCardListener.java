package com.tencent.gamehelper.ui.rolecard;

import org.json.JSONObject;

/**
 * Receives the role card reply (the whole response, its "data" object holding the role) that a
 * HomePageDataManager asked for.
 */
public interface RoleCardListener {

    /**
     * The reply, on a home page.
     */
    void onRoleInfoLoaded(JSONObject response);

    /**
     * The reply, on the role attribute page (see HomePageDataManager.setFromRoleAttribute).
     */
    void onRoleInfoUpdated(JSONObject response);
}
