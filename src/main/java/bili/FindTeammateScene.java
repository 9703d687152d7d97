/*
 * Cache-backed network scene that queries "/game/findteammate" for the game id and role id given
 * at construction. It builds a new parameter map on each request.
 */
package bili;

import com.tencent.gamehelper.netscene.BaseCacheNetScene;

import java.util.HashMap;
import java.util.Map;

public class FindTeammateScene extends BaseCacheNetScene {

    private int gameId;
    private long roleId;

    public FindTeammateScene(int gameId, long roleId) {
        this.gameId = gameId;
        this.roleId = roleId;
    }

    @Override
    public String getSceneCmd() {
        return "/game/findteammate";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> param = new HashMap<>();
        param.put("gameId", gameId);
        param.put("roleId", roleId);
        return param;
    }
}
