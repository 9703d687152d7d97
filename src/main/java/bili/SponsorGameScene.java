/*
 * Packs gameId, groupId, roleId and modeId into the request for the /game/sponsorgame command; the
 * base class sends them, and onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 召集游戏
 */
public class SponsorGameScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    public SponsorGameScene(int gameId, long groupId, long roleId, String modeId) {
        requestParams.put("gameId", gameId);
        requestParams.put("groupId", groupId);
        requestParams.put("roleId", roleId);
        // modeId is stored as given, so a null mode goes into the map as a null value.
        requestParams.put("modeId", modeId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/sponsorgame";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject result) {
        return 0;
    }
}
