package bili;

import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MomentPersonalStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the moment profile of friendUserId (name, avatar, background, publish options, ...) as
 * seen by userId and keeps it in MomentPersonalStorage, where the moment and home pages read it.
 */
public class UnreadCountRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();
    private long friendUserId;

    public UnreadCountRequest(long userId, long friendUserId, int gameId, int type) {
        this.friendUserId = friendUserId;
        params.put("userId", userId);
        params.put("friendUserId", friendUserId);
        params.put("gameId", gameId);
        params.put("type", type);
    }

    @Override
    public String getSceneCmd() {
        return "/moment/userinfo";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject response) {
        if (errCode == 0 && errSubCode == 0 && response != null) {
            MomentPersonalData data = MomentPersonalData.initFromJson(response.optJSONObject("data"), "" + friendUserId);
            if (data != null) {
                MomentPersonalStorage.getInstance().addOrUpdate(data);
            }
        }
        return 0;
    }
}
