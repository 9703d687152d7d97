package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request to the "/user/delavatar" command: removes one avatar, named by its key, from the user's
 * avatars. The head pages refresh the avatar list after a successful reply.
 */
public class UnbindAccountScene extends com.tencent.gamehelper.netscene.LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    public UnbindAccountScene(String userId, String avatarId) {
        requestParams.put("userId", userId);
        requestParams.put("avatarId", avatarId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delavatar";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }
}
