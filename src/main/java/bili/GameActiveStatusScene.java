/*
 * Request that reports a game's active status. Its parameters hold the game id and a channel value
 * worked out from the role id and token, and the response is ignored.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 游戏活跃状态上报接口
 **/
public class GameActiveStatusScene extends LegacyNetScene {
    private final long gameId; // 游戏ID
    private String roleId;
    private String token;

    public GameActiveStatusScene(long gameId, String roleId, String token) {
        this.gameId = gameId;
        this.roleId = roleId;
        this.token = token;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        // The channel is read when the parameters are built, not in the constructor, using the
        // context of the shared tools manager.
        map.put("gameChannel", AppChannelReader.getAppChannel(GameToolsManager.getInstance().getContext(), roleId, token));
        return map;
    }

    @Override
    public String getSceneCmd() {
        return "/user/gameactivestatus";
    }

    @Override
    public int onNetEnd(int code, int subCode, String msg, JSONObject data) {
        return 0;
    }
}
