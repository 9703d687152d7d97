package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One page of the user's information history of one tab (read, liked, commented). lastCtx is the paging token of the previous page, empty for the first; the reply holds the items, hasMore and nextCtx.
 */
public class InfoTagsScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public InfoTagsScene(int tabType, String lastCtx) {
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", platformAccountInfo != null ? platformAccountInfo.userId : "");
        params.put("type", tabType);
        params.put("lastCtx", lastCtx == null ? "" : lastCtx);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/infohistory";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
