/*
 * Builds the parameter map for a /circle/sticky request once, in the constructor, taking the game
 * and user ids from the given ContextWrapper. getRequestParams returns that same map on every
 * call, and the completion handler returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleStickyScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public CircleStickyScene(ContextWrapper context, long cleId, long momentId, boolean isAdmin, boolean seqTop) {
        params.put("gameId", context.gameId);
        params.put("cleId", cleId);
        params.put("momentId", momentId);
        params.put("isAdmin", isAdmin);
        params.put("userId", context.userId);
        //0:置顶，-1置顶取消
        params.put("opera", seqTop ? 0 : -1);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/sticky";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }

}
