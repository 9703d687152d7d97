/*
 * Fetches the button data for one game and parent id and caches it inside that game's stored
 * config JSON, keyed by the parent id. onNetEnd reads the reply's data array as text and writes it
 * back to storage only when it is non-empty and differs from the cached value.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameButtonsScene extends LegacyNetScene {
    private int gameId;
    private Map<String, Object> requestParams = new HashMap<>();

    public GameButtonsScene(int gameId, int parentId) {
        this.gameId = gameId;
        requestParams.put("gameId", Integer.valueOf(gameId));
        requestParams.put("parentId", Integer.valueOf(parentId));
        requestParams.put("category", 1);
    }

    protected Map<String, Object> getRequestParams() {
        return this.requestParams;
    }

    protected int onNetEnd(int errCode, int businessCode, String errMsg, JSONObject resp) {
        String oldValue = "";
        if (errCode == 0 && businessCode == 0) {
            GameItem itemByGameId = GameStorage.getInstance().getItemByGameId(this.gameId);
            if (itemByGameId != null) {
                String newValue = null;
                try {
                    newValue = resp.getJSONArray("data").toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The key is the parent id as text, e.g. parentId 3 gives key "3".
                String parentKey = this.requestParams.get("parentId").toString();
                String gameConfig = itemByGameId.f_gameConfig;
                JSONObject config;
                try {
                    config = new JSONObject(gameConfig);
                    oldValue = config.optString(parentKey, "");
                } catch (Exception e) {
                    // A null or unparsable stored config is replaced by an empty object, so any
                    // earlier contents are lost once the new value is written.
                    config = new JSONObject();
                }
                // If the data array was missing, newValue stays null and nothing is written.
                if (!TextUtils.isEmpty(newValue) && !oldValue.equals(newValue)) {
                    try {
                        config.put(parentKey, newValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    itemByGameId.f_gameConfig = config.toString();
                    GameStorage.getInstance().addOrUpdate(itemByGameId);
                }
            }
        }
        return 0;
    }

    public String getSceneCmd() {
        return "/game/buttons";
    }
}
