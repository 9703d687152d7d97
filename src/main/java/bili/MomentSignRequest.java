package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signatures for uploading a moment's files: content maps each file's 1-based position to its path, and the reply's signList uses the same keys.
 */
public class MomentSignRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public MomentSignRequest(String appId, int sceneId, int openComment, String content) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : "");
        params.put("appId", appId);
        params.put("sceneId", sceneId);
        params.put("openComment", openComment);
        params.put("content", content);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/uploadsign";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
