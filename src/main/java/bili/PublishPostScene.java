/*
 * Builds the parameters for a publish request to the /game/publish command. onNetEnd ignores the
 * reply and returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

public class PublishPostScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public PublishPostScene(int gameId, String title, String covers, String videoUrl, String data, int contentType) {
        requestParams.put("gameId", gameId);
        requestParams.put("title", title);
        requestParams.put("covers", covers);
        requestParams.put("video", "");
        // For contentType 2 the data goes into desc and text is empty. Any other type puts it into
        // text and leaves desc empty. Example: contentType 1 with data hello sends text hello and
        // an empty desc.
        if (contentType == 2) {
            requestParams.put("text", "");
            requestParams.put("desc", data);
        } else {
            requestParams.put("text", data);
            requestParams.put("desc", "");
        }

        // These fields, together with video, videoId and videoTime, are always sent as empty
        // strings. Only videoUrl carries the caller's video value.
        requestParams.put("parenType", "");
        requestParams.put("subType", "");
        requestParams.put("tagIds", "");
        requestParams.put("contentType", contentType);
        requestParams.put("videoId", "");
        requestParams.put("videoTime", "");
        requestParams.put("videoUrl", videoUrl);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/publish";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
