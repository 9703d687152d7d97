package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for /game/setclubtop: puts a moment on top of the club page (isTop 1) or takes it off
 * (0). All arguments are stored at construction.
 */
public class SetClubTopScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public SetClubTopScene(long userId, int isTop, long clubId, long momentId) {
        params.put("userId", userId);
        params.put("isTop", isTop);
        params.put("clubId", clubId);
        params.put("momentId", momentId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setclubtop";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
