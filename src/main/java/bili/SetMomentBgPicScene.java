package bili;

import java.util.HashMap;
import java.util.Map;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

/**
 * Request for the moment background picture: roleId is sent under the key userId, and the params
 * are fixed when the object is built.
 */
public class SetMomentBgPicScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public SetMomentBgPicScene(String roleId, int gameId, String object) {
        params.put("userId", roleId);
        params.put("gameId", gameId);
        params.put("image", object);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/setbgpic";
    }

    /**
     * The response is not read; this always returns 0.
     */
    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }


}
