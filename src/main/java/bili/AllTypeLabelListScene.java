/*
 * Network scene for the /moment/getalltypelabellist command that sends a game id, a user id and
 * the platform account token, all fixed when the scene is built; its end handler returns 0 without
 * reading the response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AllTypeLabelListScene extends LegacyNetScene {
    protected Map<String, Object> requestParams = new HashMap();

    public AllTypeLabelListScene(int gameId, long userId) {
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("userId", Long.valueOf(userId));
        // The token is read once here, so a token change after construction does not reach a scene
        // that already exists.
        this.requestParams.put("token", AccountMgr.getInstance().getPlatformAccountInfo().token);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getalltypelabellist";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject responseData) {
        return 0;
    }
}
