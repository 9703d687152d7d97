/*
 * Describes a request to the /moment/gameimagemomentlist command. Its six constructor arguments
 * are stored once in a map that LegacyNetScene reads through getRequestParams.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameImageMomentListScene extends LegacyNetScene {
    /**
     * Protected, so subclasses can reach and change the map before it is read.
     */
    protected Map<String, Object> requestParams;

    public GameImageMomentListScene(int gameId, long friendUserId, long fromId, long fromTime, int num, String friendRoleId) {
        requestParams = new HashMap<String, Object>();
        requestParams.put("gameId", gameId);
        requestParams.put("friendUserId", friendUserId);
        requestParams.put("fromId", fromId);
        requestParams.put("fromTime", fromTime);
        requestParams.put("num", num);
        requestParams.put("friendRoleId", friendRoleId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/gameimagemomentlist";
    }

    /**
     * The response is not read here, and every outcome returns 0.
     */
    @Override
    protected int onNetEnd(int flag, int errorCode, String errorMsg, JSONObject responseData) {
        return 0;
    }
}
