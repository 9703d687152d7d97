/*
 * Network scene for the /game/promotionlist command. The request carries the sceneId and uniqId
 * given to the constructor plus the current game's id. onNetEnd returns 0 without reading errors
 * or data.
 */
package bili;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GamePromotionListScene extends LegacyNetScene {
    private String sceneId;
    private String uniqId;

    public GamePromotionListScene(String sceneId, String uniqId) {
        this.sceneId = sceneId;
        this.uniqId = uniqId;
    }

    @Override
    public String getSceneCmd() {
        return "/game/promotionlist";
    }

    @Override
    public int onNetEnd(int errType, int errCode, String errMsg, JSONObject data) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("sceneId", this.sceneId);
        params.put("uniqId", this.uniqId);
        // Read when the params are built, so the request uses whichever game GameManager holds at
        // that moment.
        params.put("gameId", GameManager.getInstance().getCGame().f_gameId);
        return params;
    }
}
