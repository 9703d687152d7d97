/*
 * Sends a collection request for one information item to "/user/incollection". Its parameters are
 * fixed in the constructor: the item id, the platform account's user id, and the current game id,
 * or -1 when no game is selected. The response is ignored and onNetEnd returns 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏
 */
public class InfoCollectionScene extends LegacyNetScene {
    Map<String, Object> requestParams;

    public InfoCollectionScene(long infoId) {
        requestParams = new HashMap<>();
        requestParams.put("iInfoId", infoId);
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        requestParams.put("userId", accountInfo.userId);
        GameItem latestGame = AccountMgr.getInstance().getCurrentGameInfo();
        requestParams.put("gameId", latestGame != null ? latestGame.f_gameId : -1);
    }

    @Override
    protected int onNetEnd(int reqResult, int errorCode, String errorMsg, JSONObject responseData) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/incollection";
    }
}
