package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The score table of a league (event eId), grouped: the reply's data.list holds one entry per
 * group ("gname", "plist" of the group's entries). The caller keeps the reply as the league's
 * cached info.
 */
public class LeagueScoreNetScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public LeagueScoreNetScene(int gameId, int eventId) {
        params.put("gameId", gameId);
        params.put("eId", eventId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/geteventscorelist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject response) {
        return 0;
    }
}
