/*
 * Network request for "/game/getsigninstatus": the constructors fill the map that getRequestParams
 * returns, and onNetEnd returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignInStatusRequest extends LegacyNetScene {

    private Map<String, Object> params;

    public SignInStatusRequest(long roleId, int type, String date, int dir) {
        params = new HashMap<>();
        params.put("roleId", roleId);
        params.put("type", type);
        params.put("date", date);
        params.put("dir", dir);

        // gameId is added only when a current game exists, so the key can be absent;
        // SubInfoColumnRequest instead sends 0.
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        if (game != null) {
            params.put("gameId", game.f_gameId);
        }
    }

    /**
     * 获取当前网络请求请求地址
     *
     * @return 返回网络请求地址
     */
    @Override
    public String getSceneCmd() {
        return "/game/getsigninstatus";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    /**
     * The short form omits the date and dir keys entirely rather than sending defaults.
     */
    public SignInStatusRequest(long roleId, int type) {
        params = new HashMap<>();
        params.put("roleId", roleId);
        params.put("type", type);
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        if (game != null) {
            params.put("gameId", game.f_gameId);
        }
    }

    @Override
    protected int onNetEnd(int reqSeq, int errType, String errCode, JSONObject resp) {
        return 0;
    }
}
