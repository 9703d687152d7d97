package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Asks for the league match shown in a live chat group (teams, scores, likes, wall topic). The
 * caller's callback reads the reply's data object.
 */
public class LeagueInfoNetScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public LeagueInfoNetScene(long groupId) {
        super();
        this.params.put("groupId", groupId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getleagueinfo";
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
