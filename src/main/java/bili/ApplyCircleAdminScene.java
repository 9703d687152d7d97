/*
 * Network scene that posts to /circle/applycircleadmin with a parameter map filled by its
 * constructors and returned as is. The three-argument form sends the circle id under cleId, the
 * message and the game id, and the five-argument form adds agree and applyId. onNetEnd returns 0
 * without reading the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyCircleAdminScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();
    public ApplyCircleAdminScene(long cid, String message, long gameId) {
        params.put("cleId", cid);
        params.put("message", message);
        params.put("gameId", gameId);
    }

    /**
     * The owner's answer to an admin application: agree is 1 to accept and 0 to refuse the
     * application applyId.
     */
    public ApplyCircleAdminScene(long cid, String message, long gameId, int agree, long applyId) {
        // Chains first so the three base keys are present before agree and applyId are added.
        this(cid, message, gameId);
        params.put("agree", agree);
        params.put("applyId", applyId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // Returns the live map, not a copy.
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/applycircleadmin";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject data) {
        return 0;
    }
}
