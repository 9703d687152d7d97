package bili;

import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ColumnInfoStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for a page of the columns of a column channel that the user has not subscribed, after the
 * column with lastColumnId (0 for the first page); "hasMore" says whether more pages follow. The
 * first page is stored, in its order, as the game's unsubscribed columns, which the column page
 * shows from storage; later pages are only handed to the caller's callback.
 */
public class ColumnPageNetScene extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();
    private final long lastColumnId;
    private final int gameId;

    public ColumnPageNetScene(long channelId, long lastColumnId, int gameId) {
        this.lastColumnId = lastColumnId;
        this.gameId = gameId;
        params.put("channelId", channelId);
        params.put("lastColumnId", lastColumnId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/infocolumnlist";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String message, JSONObject response) {
        if (netCode != 0 || resultCode != 0 || response == null || lastColumnId != 0) {
            return 0;
        }
        JSONObject data = response.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        if (list == null) {
            return 0;
        }
        List<ColumnInfo> columns = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(list.optJSONObject(i), gameId, false, i);
            if (columnInfo != null) {
                columns.add(columnInfo);
            }
        }
        ColumnInfoStorage.getInstance().addOrUpdateList(columns, false);
        return 0;
    }
}
