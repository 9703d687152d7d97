/*
 * Network request for the "/near/getbarragelist" command that carries one "page" parameter. Its
 * reply handler ignores the data and returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class BarrageListScene extends LegacyNetScene {

    /**
     * Filled once by the constructor and returned unchanged for each request.
     */
    private Map<String,Object> params = new HashMap<>();

    public BarrageListScene(int page) {
        params.put("page", page);
    }

    @Override
    protected Map<String,Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/near/getbarragelist";
    }

    @Override
    protected int onNetEnd(int cmdId, int code, String errMsg, JSONObject dataJson) {
        return 0;
    }

}
