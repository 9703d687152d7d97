package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for the news channels that the channel picker offers under one menu button of a game: the
 * user's channels and the others, by category, and the least number to keep ("limit"). The
 * caller's callback reads the reply.
 */
public class ChannelListScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public ChannelListScene(int gameId, int buttonId) {
        params.put("gameId", gameId);
        params.put("buttonId", buttonId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getchannellist";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String message, JSONObject response) {
        return 0;
    }
}
