package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for a circle's hall of fame, sent as /circle/famouslist (command inferred from the
 * circle module's other scenes). The reply's data holds "list" and "jumpUrl", read by CircleHead.
 */
public class CircleFamousListScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CircleFamousListScene(long cleId) {
        params.put("cleId", cleId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/famouslist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
