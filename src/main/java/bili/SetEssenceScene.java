/*
 * Describes a network request to the /moment/setessence command, with the given momentId and
 * gameId as its parameters.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetEssenceScene extends LegacyNetScene {
    /**
     * Filled once in the constructor and handed out as is by getRequestParams.
     */
    private Map<String, Object> params = new HashMap<>();

    public SetEssenceScene(long gameId, long momentId) {
        params.put("momentId", momentId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/setessence";
    }

    @Override
    protected int onNetEnd(int result, int retCode, String msg, JSONObject jsonObject) {
        // Always reports 0 and makes no use of the server's result, code, message or JSON.
        return 0;
    }
}
