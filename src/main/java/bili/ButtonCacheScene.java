/*
 * Network scene that calls "/game/getbuttoncache" with a folder name and cache version as
 * parameters; the reply is only logged on failure and is otherwise ignored.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ButtonCacheScene extends LegacyNetScene {
    private Map<String, Object> params;

    public ButtonCacheScene(String folder, int cacheVersion) {
        params = new HashMap<>();
        params.put("folder", folder);
        params.put("cacheVersion", cacheVersion);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getbuttoncache";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String message, JSONObject data) {
        // A nonzero transport result or a nonzero server code counts as failure; only the message
        // is logged, and 0 is returned either way.
        if (result != 0 || returnCode != 0) {
            AndroidLogger.log(message);
        }
        return 0;
    }
}
