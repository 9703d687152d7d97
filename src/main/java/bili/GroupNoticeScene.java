/*
 * Network scene for "/game/getgroupnotice" that sends gameId, roleId and groupId through
 * getRequestParams. onNetEnd returns 0 without reading the response, so this scene neither parses
 * nor stores the notice.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class GroupNoticeScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public GroupNoticeScene(int gameId, long roleId, long groupId) {
        super();
        this.params.put("gameId", gameId);
        this.params.put("roleId", roleId);
        this.params.put("groupId", groupId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getgroupnotice";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, final int returnCode, String msg, final JSONObject data) {
        return 0;
    }
}
