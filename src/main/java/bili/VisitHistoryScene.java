package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the users who visited (enterType 0) or follow (enterType 1) userId's page. The reply's
 * data holds "list" (the users) and "lastIndex" (where the next page starts; 0 when there is no
 * more), which the caller reads.
 */
public class VisitHistoryScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public VisitHistoryScene(int lastIndex, long userId, int gameId, int enterType, long cleId) {
        params.put("lastIndex", lastIndex);
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("type", enterType);
        // cleId is -1 when the page was not opened from a circle.
        if (cleId > 0) {
            params.put("cleId", cleId);
        }
    }

    @Override
    public String getSceneCmd() {
        return "/user/visithistory";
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
