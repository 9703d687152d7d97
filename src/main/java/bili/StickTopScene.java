package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sticks a news item (type 1, by its info id) or a moment (by its moment id) to the top of the
 * user's own page.
 */
public class StickTopScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public StickTopScene(long userId, int type, long infoId, long momentId) {
        params.put("userId", userId);
        params.put("type", type);
        params.put("iInfoId", infoId);
        params.put("momentId", momentId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/settop";
    }
}
