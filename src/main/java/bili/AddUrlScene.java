/*
 * Builds a request for the "/user/addurl" command that carries a link's URL, title, release time,
 * image address and type. The reply is not read: onNetEnd returns 0 in every case.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddUrlScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public AddUrlScene(String url, String title, String releaseTime, String imageAddr, int urlType) {
        AccountMgr.getInstance().getCurrentGameInfo();
        // Keys are the field names the request sends. urlType is stored as a boxed Integer, and
        // the other values are the strings passed in, null included.
        requestParams.put("url", url);
        requestParams.put("sTitle", title);
        requestParams.put("dtReleaseTime", releaseTime);
        requestParams.put("sImageAbbrAddrMiddle", imageAddr);
        requestParams.put("urlType", urlType);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addurl";
    }

    @Override
    protected int onNetEnd(int code, int errCode, String errMsg, JSONObject responseData) {
        return 0;
    }
}
