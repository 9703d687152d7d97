/*
 * Request for a moment's comment list, sent to /moment/commentlist. The constructor collects every
 * query value into a map that getRequestParams hands back, and the response is not handled here.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentListScene2 extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public CommentListScene2(int gameId, long userId, long momentId, long fromId, long fromTime, String fromIds, String nextParam, String listType) {
        requestParams.put("gameId", gameId);
        requestParams.put("userId", userId);
        requestParams.put("momentId", momentId);
        requestParams.put("fromId", fromId);
        requestParams.put("fromTime", fromTime);
        // fromIds and nextParam are stored even when null, since HashMap accepts null values.
        requestParams.put("fromIds", fromIds);
        requestParams.put("nextParam", nextParam);
        requestParams.put("apiVersion", 1);
        if (!TextUtils.isEmpty(listType)) {
            requestParams.put("listType", listType);
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // Returns 0 for every outcome without reading data.
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/commentlist";
    }
}
