package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the latest package of a game's own app (gameId) against the version the user has
 * (versionCode, 0 for none); the reply's data names the latest versionCode and its download url.
 */
public class NetSceneCheckApkUpdate extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetSceneCheckApkUpdate(int gameId, int versionCode) {
        params.put("gameId", gameId);
        params.put("versionCode", versionCode);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/checkapkupdate";
    }
}
