/*
 * Builds a network request for the "/circle/momentlist" command. The constructor fills a parameter
 * map once from its arguments, and the LegacyNetScene overrides return that map and the command
 * string, while the response handler does nothing with the reply.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class MomentListScene extends LegacyNetScene{

    private Map<String, Object> requestParams = new HashMap<>();

    public MomentListScene(int gameId, long reqTime, long fromId, long fromTime, int sortType, String fromIds) {
        requestParams.put("gameId", gameId);
        requestParams.put("cleId", reqTime);
        requestParams.put("fromId", fromId);
        requestParams.put("fromIds", fromIds);
        requestParams.put("fromTime", fromTime);
        requestParams.put("sortType", sortType);
        // apiVersion is 1 only when the cached MOMENT_UI_TYPE equals exactly 1; any other cached
        // value, such as 2, sends 0.
        requestParams.put("apiVersion", SplashAdCache.getInstance().getInt("MOMENT_UI_TYPE") == 1 ? 1 : 0);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/momentlist";
    }

    @Override
    protected int onNetEnd(int seq, int cmd, String msg, JSONObject response) {
        return 0;
    }

}
