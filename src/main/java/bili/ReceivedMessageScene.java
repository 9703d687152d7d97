/*
 * Sends the given messageIds string unchanged as the only parameter of the /game/receivedmessage
 * command. The map is rebuilt on each getRequestParams call, and onNetEnd ignores the response and
 * returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class ReceivedMessageScene extends LegacyNetScene{

    private String messageIds;

    public ReceivedMessageScene(String messageIds) {
        this.messageIds = messageIds;
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject jsonObj) {
        return 0;
    }

    @Override
    protected Map<String,Object> getRequestParams() {
        Map<String,Object> params = new HashMap<>();
        params.put("messageIds",messageIds);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/receivedmessage";
    }

}
