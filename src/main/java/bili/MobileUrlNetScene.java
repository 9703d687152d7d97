package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server for the address of the mobile (web) edition. The reply carries it as
 * data.content.appGameList.data[0].skipURL; the callback that the start screens set on the scene
 * (SelectAreaActivity.mMobileUrlCallback) reads and keeps it.
 */
public class MobileUrlNetScene extends LegacyNetScene {
    /** The game id of the mobile edition, as MainActivity opens it. */
    private static final long MOBILE_GAME_ID = 20020L;

    private final Map<String, Object> requestParams = new HashMap<>();

    public MobileUrlNetScene() {
        requestParams.put("gameId", MOBILE_GAME_ID);
        requestParams.put("system", "android");
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getskipurl";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The address is read by the callback.
        return 0;
    }
}
