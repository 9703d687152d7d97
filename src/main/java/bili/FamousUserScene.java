package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for the popular people of the current game shown above the hot-people moments, sent as
 * /moment/famoususers (command inferred from the moment module's names). The reply's data holds
 * "list" (the people) and "btn" (the header button's text).
 */
public class FamousUserScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public FamousUserScene() {
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/famoususers";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The fragment that sent it reads the reply.
        return 0;
    }
}
