/*
 * Network scene that sends the /game/sendproposefriend command with the game id, the proposer and
 * respondent role ids and the API version as parameters. It posts a session-folder change event
 * when the reply reports success.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendProposeFriendScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public SendProposeFriendScene(int gameId, long proposerRoleId, long respondentRoleId, int apiVersion) {
        params.put("gameId", gameId);
        params.put("proposerRoleId", proposerRoleId);
        params.put("respondentRoleId", respondentRoleId);
        params.put("apiVersion", apiVersion);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject jsonObject) {
        // The event, with null data, is posted only when both the error code and the sub-code are
        // zero. Every outcome returns 0.
        if (errCode == 0 && errSubCode == 0) {
            EventCenter.getInstance().postEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/sendproposefriend";
    }
}
