package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches one page of the news items the signed-in user has collected. lastIndex is the server's
 * cursor: 0 asks for the first page, and the response names the next one (0 once there is none).
 */
public class GetCollectionsScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public GetCollectionsScene(int lastIndex) {
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("lastIndex", lastIndex);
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
        return "/user/getcollections";
    }
}
