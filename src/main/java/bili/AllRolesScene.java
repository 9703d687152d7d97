/*
 * Network scene for the /game/allroles command that sends an empty parameter map, keeps the
 * inherited URL and discards whatever the server returns.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AllRolesScene extends LegacyNetScene {
    @Override
    protected Map<String, Object> getRequestParams() {
        return new HashMap<>();
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The response data is ignored and 0 is returned for any result or return code.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/allroles";
    }
}
