/*
 * Network scene that sends the given activeId to the /user/viewactive command. The parameter map
 * is built in the constructor, and onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ViewActiveScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public ViewActiveScene(int activeId) {
        params.put("activeId", activeId);
    }

    @Override
    public String getSceneCmd() {
        return "/user/viewactive";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
