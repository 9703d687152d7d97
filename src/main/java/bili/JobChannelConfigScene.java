/*
 * Requests the channel configuration for the current game at "/game/dnfjobchannelconfig", sending
 * gameId 0 when no game is selected. The parameters are fixed at construction, and onNetEnd
 * ignores the response and returns 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求当前游戏频道列表接口
 */

public class JobChannelConfigScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public JobChannelConfigScene() {
        GameItem latestGame = AccountMgr.getInstance().getCurrentGameInfo();
        requestParams.put("gameId", latestGame != null ? latestGame.f_gameId : 0);
    }


    @Override
    public String getSceneCmd() {
        return "/game/dnfjobchannelconfig";
    }

    @Override
    protected int onNetEnd(int reqResult, int errorCode, String errorMsg, JSONObject responseData) {
        return 0;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }
}
