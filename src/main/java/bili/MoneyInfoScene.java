/*
 * Requests one currency's information from /game/getmoneyinfo, sending the role id, game id and
 * money id set in the constructor. onNetEnd returns 0 without reading the reply.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取指定货币的信息
 */
public class MoneyInfoScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public MoneyInfoScene(long roleId, int gameId, String moneyId) {
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        params.put("moneyId", moneyId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmoneyinfo";
    }

    @Override
    protected int onNetEnd(int code, int errorCode, String errorMsg, JSONObject data) {
        return 0;
    }
}
