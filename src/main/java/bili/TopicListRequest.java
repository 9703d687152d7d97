/*
 * Builds the parameters for "/moment/getalltopiclistbylabel" from game, user, label, label type
 * and page; onNetEnd ignores the response and returns 0.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class TopicListRequest extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();
    /**
     * Each request asks for 10 topics per page; the field is static and not final, so changing it
     * affects all later requests.
     */
    private static int DEFAULT_PAGE_SIZE = 10;

    /**
     * page is sent exactly as passed, with no offset added.
     */
    public TopicListRequest(int gameId, long userId, long labelId, long page, long labelType){
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("labelId", labelId);
        params.put("labelType", labelType);
        params.put("page", page);
        params.put("pageSize", DEFAULT_PAGE_SIZE);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getalltopiclistbylabel";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
