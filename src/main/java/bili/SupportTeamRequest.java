package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Casts the user's support for one team of a league match. The caller's callback reads the reply.
 */
public class SupportTeamRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public SupportTeamRequest(int gameId, String eId, String mId, String teamId) {
        super();
        this.params.put("gameId", gameId);
        this.params.put("eId", eId);
        this.params.put("mId", mId);
        this.params.put("teamId", teamId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/supportteam";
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
