/*
 * Builds the "/user/subhero" request with the hero id, the sub value and the hero name, plus the
 * current game's id. onNetEnd ignores the reply and returns 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubHeroScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public SubHeroScene(int heroId, int sub, String heroName) {
        params.put("heroId", heroId);
        params.put("sub", sub);
        params.put("heroName", heroName);
        // The game id is read once at construction, so a later game switch does not change a
        // request already built; with no current game it is 0.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("gameId", gameItem == null ? 0 : gameItem.f_gameId);
    }

    @Override
    public String getSceneCmd() {
        return "/user/subhero";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
