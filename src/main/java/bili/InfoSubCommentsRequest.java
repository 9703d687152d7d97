/*
 * Network request for "/game/infosubcomments": the constructor reads the current user and game and
 * adds the comment position arguments to a map that getRequestParams returns. onNetEnd returns 0
 * without reading the response.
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

public class InfoSubCommentsRequest extends LegacyNetScene {
    private Map<String, Object> params;

    public InfoSubCommentsRequest(long iInfoId, long commentId, long commentTime, long subCommentId, int my) {
        params = new HashMap<>();
        // Both lookups happen at construction, so the map holds the user and game current at that
        // moment.
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // gameId falls back to 0 and userId to 0L, so both keys are always present.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("userId", appContact != null ? appContact.f_userId : 0L);
        params.put("commentId", commentId);
        params.put("commentTime", commentTime);
        params.put("iInfoId", iInfoId);
        params.put("subCommentId", subCommentId);
        params.put("my", my);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/infosubcomments";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
