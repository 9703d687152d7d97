/*
 * Reports a share action to the server. Source, action, game id and share id go into the
 * parameters under fixed keys; the reply is ignored and onNetEnd returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareCallbackScene extends LegacyNetScene {

    private Map<String, Object> mParams = new HashMap<>();

    public ShareCallbackScene(int source, String action, int gameId, String shareId) {
        mParams.put("source", source);
        mParams.put("action", action);
        mParams.put("gameId", gameId);
        // The share id is sent under the key "id".
        mParams.put("id", shareId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return mParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/sharecallback";
    }

    @Override
    protected int onNetEnd(int sceneResult, int errorCode, String errorMsg, JSONObject responseDatas) {
        return 0;
    }
}
