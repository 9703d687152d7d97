/*
 * Builds a request for the "/game/getvideoplayurl" command from a group id plus lastVideo and
 * nextTime values, all boxed as Long in a map that getRequestParams returns as is.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

public class GetVideoPlayUrlScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * The one-argument form sends 0 for both lastVideo and nextTime.
     */
    public GetVideoPlayUrlScene(long groupId) {
        this(groupId, 0, 0);
    }

    public GetVideoPlayUrlScene(long groupId,long lastVideo, long nextTime) {
        params.put("groupId", groupId);
        params.put("lastVideo", lastVideo);
        params.put("nextTime", nextTime);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getvideoplayurl";
    }

    @Override
    protected int onNetEnd(int channelId, int retCode, String reason, JSONObject responseData) {
        // Returns 0 for every response without reading it.
        return 0;
    }

}
