/*
 * Builds the parameters for "/game/geteliminationinfolist"; onNetEnd ignores the response and
 * returns 0 in every case.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class EliminationInfoRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public EliminationInfoRequest(int gameId, int eId, int page){
        params.put("gameId", gameId);
        params.put("eId", eId);
        // The page is sent plus one, so a caller's page 0 goes out as 1.
        params.put("page", page + 1);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/geteliminationinfolist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
