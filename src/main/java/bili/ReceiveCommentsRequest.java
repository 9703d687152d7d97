/*
 * Builds a paged request to the receive-comments command for the current user and game, and
 * returns 0 without reading the reply.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceiveCommentsRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap();

    public ReceiveCommentsRequest(int i) {
        AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // userId defaults to 0 when there is no own contact and gameId to 0 when no current game
        // is set, so the request is still built.
        long userId = 0L;
        this.params.put("gameId", currentGameInfo != null ? currentGameInfo.f_gameId : 0);
        Map<String, Object> map = this.params;
        if (mySelfContact != null) {
            userId = mySelfContact.f_userId;
        }
        map.put("userId", userId);
        this.params.put("page", i);
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    public String getSceneCmd() {
        return "/user/receivecomments";
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected int onNetEnd(int flag, int errorCode, String msg, JSONObject response) {
        // Returns 0 for every result.
        return 0;
    }
}
