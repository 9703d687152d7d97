/*
 * Builds the request for the "/game/clubmainpage" command. The constructor stores the friend id,
 * club id, start time and an apiVersion flag in a map that getRequestParams hands out, and the
 * response is not read.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class ClubMainPageScene extends LegacyNetScene {

    private Map<String, Object> requestParams = new HashMap<>();

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    public ClubMainPageScene(long friendUserId, long clubId, String fromTime) {
        requestParams.put("friendUserId", friendUserId);
        requestParams.put("clubId", clubId);
        requestParams.put("fromTime", fromTime);

        int momentUItype = MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE");
        // Only a stored UI type of exactly 1 gives apiVersion 1; 0, 2 or any other value gives 0.
        int apiVersion = momentUItype == 1 ? 1 : 0;
        requestParams.put("apiVersion", apiVersion);
    }

    @Override
    public String getSceneCmd() {
        return "/game/clubmainpage";
    }

    @Override
    protected int onNetEnd(int seq, int errCode, String errMsg, JSONObject response) {
        return 0;
    }
}
