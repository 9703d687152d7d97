package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Asks for the signature a short video is uploaded with; "data" of the answer is the signature.
 */
public class VideoUploadSignRequest extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public VideoUploadSignRequest(long userId, String token) {
        requestParams.put("userId", userId);
        requestParams.put("token", token);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/videouploadsign";
    }

    @Override
    protected int onNetEnd(int flag, int errCode, String errMsg, JSONObject responseData) {
        return 0;
    }
}
