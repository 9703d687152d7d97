/*
 * Network request for recommended users that sends no parameter map and keeps the parent's cache
 * tag. Its reply handler returns 0 without reading the JSON.
 */
package bili;

import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class GetRecommendUsersScene extends LegacyNetScene {

    @Override
    public boolean getCacheTag() {
        return super.getCacheTag();
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return null;
    }

    @Override
    public String getSceneCmd() {
        // 获取推荐用户
        return "/user/getrecousers";
    }

    @Override
    protected int onNetEnd(int result, int errorCode, String errorMsg, JSONObject json) {
        return 0;
    }

}
