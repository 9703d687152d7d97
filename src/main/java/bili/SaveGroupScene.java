package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Saves the group to the role's contacts (save true) or removes it from them. The caller's callback reads the reply.
 */
public class SaveGroupScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public SaveGroupScene(long roleId, long groupId, boolean save) {
        super();
        this.params.put("roleId", roleId);
        this.params.put("groupId", groupId);
        this.params.put("save", save ? 1 : 0);
    }

    @Override
    public String getSceneCmd() {
        return "/game/savegroup";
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
