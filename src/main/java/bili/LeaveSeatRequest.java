package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Leaves a seat of a team-up room: the game, the own role, the room's group and the seat. The
 * caller's callback reads the reply.
 */
public class LeaveSeatRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public LeaveSeatRequest(int gameId, long roleId, long groupId, long seatId) {
        super();
        this.params.put("gameId", gameId);
        this.params.put("roleId", roleId);
        this.params.put("groupId", groupId);
        this.params.put("seatId", seatId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/leavebtseat";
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
