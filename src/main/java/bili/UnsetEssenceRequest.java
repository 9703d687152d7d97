/*
 * Sends the /moment/unsetessence command with a moment id and a game id, both boxed as Long in the
 * parameter map. onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnsetEssenceRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap();

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/unsetessence";
    }

    /**
     * gameId comes first in the signature, so callers must not swap the two longs.
     */
    public UnsetEssenceRequest(long gameId, long momentId) {
        params.put("momentId", Long.valueOf(momentId));
        params.put("gameId", Long.valueOf(gameId));
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject jsonObject) {
        return 0;
    }

}
