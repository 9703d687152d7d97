/*
 * Network request that sends a group id and a prepare flag to the "/game/prepare" command. The
 * parameter map is filled once in the constructor and returned as-is by getRequestParams.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GamePrepareRequest extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();
    public GamePrepareRequest(long groupId,int isPrepare){
        // groupId is boxed as a Long and isPrepare as an Integer.
        requestParams.put("groupId",groupId);
        requestParams.put("isPrepare",isPrepare);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/prepare";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // Returns 0 without reading the result, code, message or data.
        return 0;
    }
}
