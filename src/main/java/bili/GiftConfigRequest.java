package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Requests the gifts that can be sent in a game's live rooms. The caller's callback reads the reply.
 */
public class GiftConfigRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public GiftConfigRequest(int gameId) {
        super();
        this.params.put("gameId", gameId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getgiftconfig";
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
