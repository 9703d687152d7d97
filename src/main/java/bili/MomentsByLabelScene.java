/*
 * Network request for moments filtered by label, sent to /moment/getmomentsbylabel. The
 * constructor reads the account's userId and token and the current game id once, together with the
 * paging arguments, so a request built before a login change keeps the earlier values. The
 * response handler does nothing and returns 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentsByLabelScene extends LegacyNetScene {

    protected Map<String, Object> requestParams;

    public MomentsByLabelScene(int labelId, int tagId, int page, String lastFlag) {
        requestParams = new HashMap<>();
        requestParams.put("labelId", labelId);
        requestParams.put("userId", AccountMgr.getInstance().getPlatformAccountInfo().userId);
        requestParams.put("token", AccountMgr.getInstance().getPlatformAccountInfo().token);
        requestParams.put("tagId", tagId);
        requestParams.put("page", page);
        requestParams.put("lastFlag", lastFlag);
        requestParams.put("gameId", AccountMgr.getInstance().getCurrentGameId());
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getmomentsbylabel";
    }

    @Override
    protected int onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject responseData) {
        return 0;
    }
}
