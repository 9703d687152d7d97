/*
 * Requests the "/user/infocomments" command with parameters filled once in the constructor and
 * returned unchanged by getRequestParams; onNetEnd ignores the reply and returns 0.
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

public class InfoCommentsScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public InfoCommentsScene(long iInfoId, long commentId){
        // Game id and user id are read from the current account state at construction and fixed
        // there. A missing game or contact sends 0 instead.
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("userId", appContact != null ? appContact.f_userId : 0L);
        params.put("commentId", commentId);
        params.put("iInfoId", iInfoId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/infocomments";
    }


    @Override
    protected int onNetEnd(int reqId, int errCode, String errMsg, JSONObject data) {
        return 0;
    }
}
