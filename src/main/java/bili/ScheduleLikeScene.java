/*
 * Sends a request to /game/schedulelike with gameId, eId, mId, the two team ids and type, all
 * boxed into one map built in the constructor; the reply is ignored and onNetEnd returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class ScheduleLikeScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    /**
     * gameId is sent as a Long here.
     */
    public ScheduleLikeScene(long gameId, long eId, long mId, long actionTeamId, long opponentTeamId, int type) {
        this.params.put("gameId", Long.valueOf(gameId));
        this.params.put("eId", Long.valueOf(eId));
        this.params.put("mId", Long.valueOf(mId));
        this.params.put("actionTeamId", Long.valueOf(actionTeamId));
        this.params.put("opponentTeamId", Long.valueOf(opponentTeamId));
        // type is the only Integer value; the rest are Long.
        this.params.put("type", Integer.valueOf(type));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // The same map is returned on every call.
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/schedulelike";
    }

    @Override 
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
