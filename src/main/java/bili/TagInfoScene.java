package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches one page of the news items under a tag, for a channel whose param names the tag and
 * the news item it belongs to.
 */
public class TagInfoScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public TagInfoScene(long iInfoId, String tagId, int page) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        params.put("iInfoId", iInfoId);
        params.put("tagId", tagId);
        params.put("page", page);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/taginfolist";
    }
}
