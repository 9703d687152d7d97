/*
 * Network request for the user's activity list. The constructor fills the parameters sent with the
 * command, and the reply handler returns 0 without reading the JSON.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class GetAllActiveScene extends LegacyNetScene {
    
    private Map<String, Object> params = new HashMap<>();
    
    public GetAllActiveScene(long userId, int gameId){
        params.put("userId", userId);
        // A gameId of 0 is sent as 1002; any other value is sent unchanged.
        params.put("gameId", gameId == 0 ? 1002 : gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        // 获取用户所有的活动信息
        return "/user/getallactive";
    }

    @Override
    protected int onNetEnd(int result, int errorCode, String errorMessage, JSONObject json) {
        return 0;
    }

}
