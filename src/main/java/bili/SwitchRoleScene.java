/*
 * Sends gameId and uin to /play/switchrole through a parameter map built anew on each request, and
 * only logs the outcome.
 */
package bili;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.Map;

import org.json.JSONObject;

/*
*切换角色时，上报角色信息
* */
public class SwitchRoleScene extends LegacyNetScene {

    private int gameId;
    private String uin;

    public SwitchRoleScene(int gameId, String uin) {
        this.gameId = gameId;
        this.uin = uin;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // The map is read from the fields when the request is built, not at construction.
        return RequestParamsBuilder.create()
                .put("gameId", gameId)
                .put("uin", uin)
                .getParams();
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // The result and return code are only logged at debug level; the method returns 0, so
        // failures do not reach the caller.
        TLog.d("ProtocolRequest", "play/switchrole, result=%d returnCode=%d msg=%s", result, returnCode, msg);
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/play/switchrole";
    }

}
