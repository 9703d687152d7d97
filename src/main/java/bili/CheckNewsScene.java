/*
 * Describes a request to the /game/checknewnews command that sends the game and button ids given
 * at construction as its parameters. Its completion handler returns 0 without reading the
 * response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckNewsScene extends LegacyNetScene {
    private int gameId;
    private int buttonId;

    public CheckNewsScene(int game, int button) {
        this.gameId = game;
        this.buttonId = button;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("gameId", gameId);
        map.put("buttonId", buttonId);
        return map;
    }

    @Override
    public String getSceneCmd() {
        return "/game/checknewnews";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
