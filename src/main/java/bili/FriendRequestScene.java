package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for the people shown in a user's moment header (their friends in the game), sent as
 * /moment/userfriends (command inferred from the moment module's names). The reply's data is the
 * array of people.
 */
public class FriendRequestScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public FriendRequestScene(int gameId, long friendUserId) {
        params.put("gameId", gameId);
        params.put("friendUserId", friendUserId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/userfriends";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The header reads the reply.
        return 0;
    }
}
