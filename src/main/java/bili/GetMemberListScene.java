package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Requests a chat room's members: its hosts, a page of its guests and its online count. The caller's callback reads the reply.
 */
public class GetMemberListScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public GetMemberListScene(long groupId) {
        super();
        this.params.put("groupId", groupId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getchatroommembers";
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
