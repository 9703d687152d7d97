package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The privacy statements: the reply's data holds privacyInfos, a list of the statements with their ids, titles, contents and update times.
 */
public class PrivacyInfoScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public PrivacyInfoScene() {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : "");
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/app/privacyinfo";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
