/*
 * Network scene that sends /moment/setlabeltypetomoment with the user, game and moment ids and a
 * label-id string.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetMomentLabelScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SetMomentLabelScene(long userId, long gameId, long momentId, String labelIds) {
        params.put("userId", userId);
        params.put("momentId", momentId);
        params.put("gameId", gameId);
        params.put("labelIds", labelIds);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/setlabeltypetomoment";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
