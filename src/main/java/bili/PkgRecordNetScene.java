package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for "/game/getmoneyrecord": one page of the red packet records of a role, type 1 for received and 2 for sent packets, from lastIndex on.
 */
public class PkgRecordNetScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public PkgRecordNetScene(long roleId, int gameId, int type, int lastIndex) {
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        params.put("type", type);
        params.put("lastIndex", lastIndex);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmoneyrecord";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject data) {
        // The callers read the reply from their callbacks.
        return 0;
    }
}
