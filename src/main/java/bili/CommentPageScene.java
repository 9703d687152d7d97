package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the head of a news item's comment page: the signed-in user's own comments and the hot
 * comments (userCommentInfos, hotCommentInfos), beside the paged list of CommentListScene.
 * weaponId is sent only when it is non-zero, as CommentListScene does.
 */
public class CommentPageScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();

    public CommentPageScene(long iInfoId, long weaponId) {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("userId", AccountMgr.getInstance().getMyselfUserId());
        params.put("iInfoId", iInfoId);
        if (weaponId != 0) {
            params.put("weaponId", weaponId);
        }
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
        return "/game/infohotcomments";
    }
}
