package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for what the signed-in user's game component needs to start (its ticket) before
 * the component is entered.
 */
public class NetSceneRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    @Override
    protected Map<String, Object> getRequestParams() {
        params.put("userId", AccountMgr.getInstance().getPlatformAccountInfo().userId);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/gameinit";
    }
}
