package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds uploaded pictures to the user's nearby-player card; the counterpart of
 * NearImageDeleteScene. media is the JSON array of the pictures ("p" url, "s" size as
 * width x height, "l" file length).
 */
public class AddImageScene extends LegacyNetScene {
    private HashMap<String, Object> params = new HashMap<>();

    public AddImageScene(String userId, String media) {
        params.put("userId", userId);
        params.put("media", media);
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/near/addimage";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject) {
        return 0;
    }
}
