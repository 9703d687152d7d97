/*
 * Sends a request that switches a group to the given mode id, with both values carried as request
 * parameters.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SwitchBlackBoxModeScene extends LegacyNetScene {

    private Map<String, Object> params;

    public SwitchBlackBoxModeScene(long groupId, String modeId){
        params = new HashMap<String, Object>();
        params.put("groupId", groupId);
        params.put("modeId", modeId);
    }
    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/switchblackboxmode";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
