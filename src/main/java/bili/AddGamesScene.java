package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds games to the ones the user follows (the first-start game pick, the first game of the main
 * screen, a link to a game not yet followed). When the server agrees, the games are marked as
 * followed here too.
 */
public class AddGamesScene extends LegacyNetScene {
    private final List<Integer> gameIds;
    private final Map<String, Object> params = new HashMap<>();

    public AddGamesScene(List<Integer> gameIds) {
        this.gameIds = gameIds;
        params.put("gameIds", TextUtils.join(",", gameIds));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/addgames";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        if (result != 0 || returnCode != 0) {
            return -1;
        }
        boolean changed = false;
        for (Integer gameId : gameIds) {
            GameItem item = gameId == null ? null : GameManager.getInstance().getGameItemById(gameId);
            if (item != null && !item.f_isSelected) {
                item.f_isSelected = true;
                GameStorage.getInstance().update(item);
                changed = true;
            }
        }
        if (changed) {
            GameManager.getInstance().updateGames();
        }
        return 0;
    }
}
