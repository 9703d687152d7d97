package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Answers the role summary that the user's info reply offers ("roleSummary": roles of the user
 * that are not yet on the page): type 1 adds them to userId's roles.
 */
public class RelationScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public RelationScene(int type, long userId) {
        params.put("type", type);
        params.put("userId", userId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/rolesummary";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject response) {
        return 0;
    }
}
