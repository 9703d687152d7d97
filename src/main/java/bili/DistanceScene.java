package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks /user/distance for the distances of a shared distance message (its key) from the place
 * sent: the reply's data holds the sender (sendUserId), the server time and the list of users
 * with their distances. The caller's listener reads the reply.
 */
public class DistanceScene extends LegacyNetScene {
    private final Map<String, Object> requestParams = new HashMap<>();

    public DistanceScene(String userId, String key, long roleId, double longitude, double latitude) {
        requestParams.put("userId", userId);
        requestParams.put("key", key);
        requestParams.put("roleId", roleId);
        requestParams.put("longitude", longitude);
        requestParams.put("latitude", latitude);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/distance";
    }
}
