package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Saves the news channels that the user picked for a game, in their order, as a comma separated
 * id list ("channelIds").
 */
public class ChannelUpdateScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public ChannelUpdateScene(int gameId, List<Long> channelIds) {
        params.put("gameId", gameId);
        params.put("channelIds", TextUtils.join(",", channelIds));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/updateuserchannels";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String message, JSONObject response) {
        return 0;
    }
}
