package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The current role's level card of the DNF side menu (LevelInfo in "data"). The command is worked
 * out from the card's name; no file shows it.
 */
public class DnfLevelInfoScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public DnfLevelInfoScene(long roleId) {
        params.put("roleId", roleId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/dnflevelinfo";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
