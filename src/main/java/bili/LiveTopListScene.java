/*
 * Builds the request for the "/live/toplist" command from the constructor arguments, and ignores
 * the response by returning 0 from onNetEnd.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class LiveTopListScene extends LegacyNetScene {
    private HashMap<String, Object> params = new HashMap<>();

    public LiveTopListScene(long userId, int gameId, long groupId, int position, int page) {
        this.params.put("userId", userId);
        this.params.put("groupId", Long.valueOf(groupId));
        // The position argument is sent under the key "type".
        this.params.put("type", Integer.valueOf(position));
        // The page is zero-based here and sent one-based, so page 0 is sent as 1.
        this.params.put("page", Integer.valueOf(page + 1));
        this.params.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    public String getSceneCmd() {
        return "/live/toplist";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
