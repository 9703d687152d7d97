/*
 * Describes a request to the /moment/imagemomentlist command with its paging parameters; onNetEnd
 * returns 0 without reading the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImageMomentListScene extends LegacyNetScene {

    /**
     * Built once in the constructor and returned as is by getRequestParams.
     */
    protected Map<String, Object> params;

    public ImageMomentListScene(int gameId, long userID, long fromID, long seq, int count, int sourceId) {
        params = new HashMap<>();
        params.put("gameId",gameId);
        params.put("friendUserId",userID);
        params.put("fromId",fromID);
        // seq goes out as fromTime and count as num, so the request keys differ from the
        // constructor's names.
        params.put("fromTime",seq);
        params.put("num",count);
        params.put("scene",sourceId);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/imagemomentlist";
    }

    @Override
    protected int onNetEnd(int code, int errCode, String errMsg, JSONObject jsonObject) {
        return 0;
    }
}
