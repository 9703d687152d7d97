/*
 * Network request for the /moment/hottopiclist command. Its parameters are fixed at construction:
 * the current game id, tagId 0 and an empty fromIds. onNetEnd returns 0 without reading the
 * response.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotTopicListRequest extends LegacyNetScene {

    private Map<String, Object> params = new HashMap();

    public HotTopicListRequest() {
        // The game id is read once here, so a request built before the current game changes keeps
        // the old id.
        this.params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        this.params.put("tagId", 0);
        this.params.put("fromIds", "");
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/hottopiclist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
