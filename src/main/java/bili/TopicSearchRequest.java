package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Searches the current game's topics by keyword, sent as /moment/searchtopic (command inferred
 * from the topic scenes beside it). The reply lists the topics as data.list, like the hot topic
 * list.
 */
public class TopicSearchRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<>();

    public TopicSearchRequest(String keyword) {
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        params.put("keyword", keyword);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/searchtopic";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
