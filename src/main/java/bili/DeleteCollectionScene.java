/*
 * Asks the server to delete one collected info item for the current user and game. On a successful
 * reply it removes the same item from the local info cache. The constructor captures gameId and
 * infoId, so the cache deletion uses the game that was current when the scene was built, not when
 * the reply arrives.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.InfoCacheStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class DeleteCollectionScene extends LegacyNetScene {
    private int gameId;
    private long infoId;
    /**
     * Filled once in the constructor and returned as is by getRequestParams; it holds the item id,
     * the user id and the game id.
     */
    Map<String, Object> requestParams = new HashMap();

    public DeleteCollectionScene(long infoId) {
        this.infoId = infoId;
        this.requestParams.put("iInfoId", Long.valueOf(infoId));
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        this.requestParams.put("userId", platformAccountInfo.userId);
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, gameId becomes -1, and that -1 is both sent in the request and
        // later passed to the cache deletion.
        this.gameId = currentGameInfo != null ? currentGameInfo.f_gameId : -1;
        this.requestParams.put("gameId", Integer.valueOf(this.gameId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    protected int onNetEnd(int iRet, int iErrCode, String errMsg, JSONObject jsonObj) {
        // The cache changes only when both the return code and the error code are zero. Any
        // failure leaves the local collection as it was, and the method returns 0 in every case.
        if (iRet == 0 && iErrCode == 0) {
            InfoCacheStorage.getInstance().deleteCollection(this.gameId, -1L, this.infoId, 0L);
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delcollection";
    }
}
