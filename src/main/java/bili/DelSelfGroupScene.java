/*
 * Builds a network request to the "/game/delselfgroup" command. The constructor puts the role id
 * and group id into the parameter map, plus the user id from the current platform account; with no
 * account, the user id is an empty string. onNetEnd returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DelSelfGroupScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public DelSelfGroupScene(long roleId, long groupId) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : "");
        params.put("roleId", roleId);
        params.put("groupId", groupId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/delselfgroup";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
