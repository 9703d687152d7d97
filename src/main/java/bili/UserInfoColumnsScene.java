/*
 * Sends the game id current at construction and a friend's user id to the get-user-info-columns
 * command. onNetEnd ignores the reply and always returns 0, so this class yields no data from it.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class UserInfoColumnsScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap();

    @Override
    protected int onNetEnd(int iRet, int iErrCode, String errMsg, JSONObject jsonObj) {
        return 0;
    }

    public UserInfoColumnsScene(long friendUserId) {
        this.requestParams.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        this.requestParams.put("friendUserId", Long.valueOf(friendUserId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getuserinfocolumns";
    }
}
