package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Moves the role from its current sub group of a hall (large group) to another one. The caller's callback reads the reply.
 */
public class ChangeSubGroupRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public ChangeSubGroupRequest(long roleId, long groupId, long subGroupId, int type) {
        super();
        this.params.put("roleId", roleId);
        this.params.put("groupId", groupId);
        this.params.put("subGroupId", subGroupId);
        this.params.put("type", type);
    }

    @Override
    public String getSceneCmd() {
        return "/game/changesubgroup";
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
