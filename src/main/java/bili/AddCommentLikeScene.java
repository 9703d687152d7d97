/*
 * Builds the request for the /user/addcommentlike command. The constructor fills a parameter map
 * once, and LegacyNetScene reads it through getRequestParams and the path through getSceneCmd.
 * onNetEnd returns 0 without reading the response.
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

public class AddCommentLikeScene
extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();

    public AddCommentLikeScene(long infoId, String commentId, int like) {
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // Game and user ids are read when the scene is built. With no current game or no self
        // contact, the request sends 0 instead.
        this.params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        this.params.put("userId", appContact != null ? appContact.f_userId : 0L);
        this.params.put("commentId", commentId);
        this.params.put("like", like);
        this.params.put("iInfoId", infoId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addcommentlike";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String message, JSONObject response) {
        return 0;
    }
}
