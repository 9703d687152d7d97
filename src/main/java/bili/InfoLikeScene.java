package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Likes (like 1) or unlikes (like 0) a news item for the signed-in user in the current game. The
 * callers change the item's liked state and count themselves once the server agrees.
 */
public class InfoLikeScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public InfoLikeScene(long infoId, int like) {
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("userId", appContact != null ? appContact.f_userId : 0L);
        params.put("iInfoId", infoId);
        params.put("like", like);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addinfolike";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String message, JSONObject response) {
        return 0;
    }
}
