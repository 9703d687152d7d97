package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.UserConfigManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks whether the signed-in user has the vest (alternate role) function open and keeps the
 * answer under "USER_OPEN_VEST_FLAG_" + userId: 1 open, 0 not (then the question is asked again).
 */
public class GetVestStatusScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();
    private String userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;

    @Override
    protected Map<String, Object> getRequestParams() {
        params.put("userId", userId);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getveststatus";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject response) {
        if (result == 0 && returnCode == 0 && response != null) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                UserConfigManager.getInstance().putInt("USER_OPEN_VEST_FLAG_" + userId, data.optInt("open"));
            }
        }
        return 0;
    }
}
