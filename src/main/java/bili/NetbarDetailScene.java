package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The detail of one netbar (NetbarDetail reads the reply's data); the list of netbars around a
 * place is NetBarLbsScene.
 */
public class NetbarDetailScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public NetbarDetailScene(long netbarId) {
        params.put("id", netbarId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/getnetbardetail";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseData) {
        return 0;
    }
}
