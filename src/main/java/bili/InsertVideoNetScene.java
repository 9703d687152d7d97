package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Resolves a video link from another site that the user inserts into a new moment, sent as
 * /moment/getoutervideoinfo (command inferred from the moment module's names). The reply's data
 * holds the video's cover (imageUrl), id (vid) and playable url.
 */
public class InsertVideoNetScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public InsertVideoNetScene(int type, String url) {
        params.put("type", type);
        params.put("url", url);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getoutervideoinfo";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The dialog that sent it reads the reply.
        return 0;
    }
}
