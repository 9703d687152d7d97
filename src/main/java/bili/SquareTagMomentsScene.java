/*
 * Builds the parameters for fetching square moments under a tag. Both constructors send the same
 * keys and differ only in the page value. The first fixes it at 0, and the second takes it from
 * the context string. The reply is not handled here.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*通过标签进入跳转到广场的时候 需要的数据接口*/

public class SquareTagMomentsScene  extends LegacyNetScene {
    private Map<String, Object> requestParams = new HashMap<>();

    public SquareTagMomentsScene(int gameId, long tagId, long userId, long beginCreateTime, String newsIds) {
        requestParams.put("gameId", gameId);
        requestParams.put("tagId", tagId);
        // This constructor sends the user id as fromId, where the other one sends the first moment
        // id.
        requestParams.put("fromId", userId);
        requestParams.put("fromIds", newsIds);
        requestParams.put("fromTime", beginCreateTime);
        // apiVersion is 1 when the stored MOMENT_UI_TYPE setting equals 1, and 0 for any other
        // value.
        requestParams.put("apiVersion", MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE")!=1?0:1);
        requestParams.put("page", 0);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    public SquareTagMomentsScene(int f_gameId, long tagId, long firstMomentId, long beginUpdateTime, String newsIds, String context) {
        requestParams.put("gameId", f_gameId);
        requestParams.put("tagId", tagId);
        requestParams.put("fromId", firstMomentId);
        requestParams.put("fromIds", newsIds);
        requestParams.put("fromTime", beginUpdateTime);
        requestParams.put("apiVersion", MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE")!=1?0:1);
        requestParams.put("page", context);
    }

    @Override
    public String getSceneCmd() {
        return "/moment/squaretagmoments";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject result) {
        return 0;
    }
}
