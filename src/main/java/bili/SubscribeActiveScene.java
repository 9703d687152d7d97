/*
 * Sends a subscribe-activity request to "/user/subscribeactive" with the user id, game id, operate
 * code and game id list as parameters. The response is ignored and onNetEnd returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订阅活动
 */

public class SubscribeActiveScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public SubscribeActiveScene(long userId, int gameId, int operate, String gameIdList) {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("operate", operate);
        // gameIdList is sent exactly as given; no format is checked here.
        params.put("gameIdList", gameIdList);

    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/subscribeactive";
    }

    @Override
    protected int onNetEnd(int errCode, int errMsg, String errMsgStr, JSONObject responseData) {
        return 0;
    }
}
