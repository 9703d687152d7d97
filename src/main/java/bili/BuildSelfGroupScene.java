/*
 * Sends a "/game/buildselfgroup" request with the user, game, role and group IDs. After a
 * successful reply, for a game whose stored item has chat enabled, it opens that game's panel
 * through the locator's dialog factory.
 */
package bili;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BuildSelfGroupScene extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();
    /**
     * The game ID is kept outside the request map so that onNetEnd can look the game up when the
     * reply arrives.
     */
    private int gameId = 0;

    public BuildSelfGroupScene(long userId, int gameId, long roleId, String roleIds, long groupId) {
        requestParams.put("userId", userId);
        requestParams.put("gameId", gameId);
        requestParams.put("roleId", roleId);
        requestParams.put("roleIds", roleIds);
        requestParams.put("groupId", groupId);
        this.gameId = gameId;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    @Override
    protected int onNetEnd(int code, int errCode, String msg, JSONObject data) {
        GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        // All four conditions must hold: both codes are zero, GameStorage knows the game, and its
        // f_chat flag is set. Otherwise nothing is shown.
        if (code == 0 && errCode == 0 && gameItem != null && gameItem.f_chat) {
            ServiceLocator.DialogFactory dialogFactory = ServiceLocator.getDialogFactory();
            if (dialogFactory != null)
                dialogFactory.showPanel(gameItem.f_gameId, false, false, null);
        }
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/buildselfgroup";
    }
}
