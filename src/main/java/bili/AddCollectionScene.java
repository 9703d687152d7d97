/*
 * Builds the request for the /user/addcollection command. The constructor fills a parameter map
 * once with the info id, the platform account's user id and the current game id. getRequestParams
 * hands that same map to the LegacyNetScene base, and onNetEnd returns 0 without reading the
 * reply.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * user/addcollection 添加收藏
 */
public class AddCollectionScene extends LegacyNetScene {
    Map<String, Object> params;

    public AddCollectionScene(long iInfoId) {
        params = new HashMap<>();
        params.put("iInfoId", iInfoId);
        PlatformAccountInfo accountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", accountInfo.userId);
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // When no current game is set, gameId is sent as -1 rather than left out.
        params.put("gameId", gameInfo != null ? gameInfo.f_gameId : -1);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addcollection";
    }

    @Override
    protected int onNetEnd(int code, int errorCode, String errorMsg, JSONObject data) {
        return 0;
    }

}
