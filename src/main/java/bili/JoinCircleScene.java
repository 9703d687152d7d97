/*
 * Defines a network request for the "/circle/join" command, with the game id, cle id, user id and
 * message given to the constructor as its parameters. onNetEnd returns 0 without reading the
 * response.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class JoinCircleScene extends LegacyNetScene{
    private Map<String,Object> requestParams = new HashMap<>();

    public JoinCircleScene(long gameId, long cleId, String userId, String message) {
        requestParams.put("gameId", gameId);
        requestParams.put("cleId", cleId);
        requestParams.put("userId", userId);
        requestParams.put("message", message);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/join";
    }

    @Override
    protected int onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData) {
        return 0;
    }
}
