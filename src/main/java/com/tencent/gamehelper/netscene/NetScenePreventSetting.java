package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server whether the user's do-not-disturb help is on (1) or off (0) for a game.
 */
public class NetScenePreventSetting extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetScenePreventSetting(String userId, int gameId, int prevent) {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("prevent", prevent);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/preventsetting";
    }
}
