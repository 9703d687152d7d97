package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class ScheduleLikeScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    /**
     * Arguments map in order to gameId, eId, mId, actionTeamId, opponentTeamId and type. gameId is
     * sent as a Long here.
     */
    public ScheduleLikeScene(long j, long j2, long j3, long j4, long j5, int i) {
        this.params.put("gameId", Long.valueOf(j));
        this.params.put("eId", Long.valueOf(j2));
        this.params.put("mId", Long.valueOf(j3));
        this.params.put("actionTeamId", Long.valueOf(j4));
        this.params.put("opponentTeamId", Long.valueOf(j5));
        this.params.put("type", Integer.valueOf(i));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/schedulelike";
    }

    @Override 
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The response is ignored and 0 is always returned.
        return 0;
    }
}
