/*
 * Builds the request for the role-card list command. The parameters are fixed in the constructor,
 * and onNetEnd returns 0 without reading the response.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RoleCardListScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    public RoleCardListScene(long roleId, long userId, long friendUserId, int gameId) {
        requestParams.put("roleId", roleId);
        requestParams.put("userId", userId);
        requestParams.put("friendUserId", friendUserId);
        // gameId comes from the fragment's argument through ContextWrapper, and is 0 when none was
        // given.
        requestParams.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/rolecardlist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
