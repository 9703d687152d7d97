/*
 * Builds the request for the game-card list command. All parameters are fixed in the constructor,
 * and getRequestParams hands back that same map. onNetEnd returns 0 without reading the response.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import bili.AccountHelper;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class GameCardListScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    public GameCardListScene(long roleId, long userId, long friendUserId) {
        requestParams.put("roleId", roleId);
        requestParams.put("userId", userId);
        requestParams.put("friendUserId", friendUserId);

        // Under the new-common mode it adds cGameId 1002. It also adds an access token, but only
        // when the viewer is looking at their own profile (userId == friendUserId). With no
        // current account it sends an empty string.
        if (GameManager.isNewCommon()) {
            requestParams.put("cGameId", 1002);
            if (userId == friendUserId) {
                Account account = AccountHelper.getCurrentAccount();
                requestParams.put("accessToken", account != null ? account.getWxAccessToken() : "");
            }
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/newrolecard";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
