/*
 * Builds a network scene that sends the constructor's operation code under the key "oper" to the
 * "/user/deluser" command, and its completion handler returns 0 without reading the return code,
 * error message or JSON body.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteUserScene extends LegacyNetScene {

    private int operation;

    public DeleteUserScene(int operation) {
        this.operation = operation;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("oper", operation);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/deluser";
    }

    @Override
    protected int onNetEnd(int cmdId, int ret, String errorMsg, JSONObject jsonObject) {
        return 0;
    }
}
