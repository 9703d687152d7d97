/*
 * Builds the network request for the "/user/adjustusergameids" command. The gameIds string and
 * userId are fixed at construction and getRequestParams returns that same map; onNetEnd ignores
 * the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 调整用户的游戏ID列表
 */

public class AdjustUserGameIdsScene extends LegacyNetScene {
    protected Map<String, Object> requestParams;

    public AdjustUserGameIdsScene(String gameIds, long userId) {
        requestParams = new HashMap<>();
        requestParams.put("gameIds", gameIds);
        requestParams.put("userId", userId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String returnMsg, JSONObject jsonObject) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/adjustusergameids";
    }
}
