package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the detail (content, counts, like and collect state) of one news item. The click
 * position and event id say where the item was opened from; setExtraParams adds the
 * recommendation keys of the list the item came from.
 */
public class InfoDetailScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public InfoDetailScene(long infoId, int gameId, int clickPosition, int eventId) {
        params.put("iInfoId", infoId);
        params.put("gameId", gameId);
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        params.put("pos", clickPosition);
        params.put("eventId", eventId);
    }

    /** Adds these keys to the request (replacing keys of the same name); null adds none. */
    public void setExtraParams(Map<String, Object> extra) {
        if (extra != null) {
            params.putAll(extra);
        }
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
        return "/game/infodetail";
    }
}
