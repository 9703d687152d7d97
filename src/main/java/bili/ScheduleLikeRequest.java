/*
 * A request for the /game/getschedulelike command carrying five given ids, each boxed as a Long,
 * plus the current user's id. onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleLikeRequest extends LegacyNetScene {
    private Map<String, Object> requestParams;

    public ScheduleLikeRequest(long gameId, long eId, long mId, long aId, long bId) {
        this.requestParams = new HashMap<>();
        this.requestParams.put("gameId", Long.valueOf(gameId));
        this.requestParams.put("eId", Long.valueOf(eId));
        this.requestParams.put("mId", Long.valueOf(mId));
        this.requestParams.put("aId", Long.valueOf(aId));
        this.requestParams.put("bId", Long.valueOf(bId));
        // The user id is taken from AccountMgr when the request is built, so a later account
        // switch does not change it.
        this.requestParams.put("userId", AccountMgr.getInstance().getMyselfUserId());
    }

    /**
     * Returns the field itself, not a copy.
     */
    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getschedulelike";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String message, JSONObject response) {
        return 0;
    }
}
