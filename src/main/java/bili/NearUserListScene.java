/*
 * Sends a user id, two pairs of coordinates and optional filter and region JSON to the
 * "/near/getuserlist" command as a LegacyNetScene. The map built once in the constructor is the
 * request body, and onNetEnd reads nothing from the response.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearUserListScene extends LegacyNetScene{

    private Map<String, Object> params;

    public NearUserListScene(String userId, double latitude, double longitude, double cLatitude, double cLongitude, JSONObject filter, JSONArray region) {
        params = new HashMap();
        params.put("userId", userId);
        // The coordinates are stored as boxed Doubles, not strings.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("cLatitude", cLatitude);
        params.put("cLongitude", cLongitude);
        // The filter and region are sent as JSON text; when one is null its key is left out of the
        // map rather than set to null.
        if (filter != null) {
            params.put("filter", filter.toString());
        }
        if (region != null) {
            params.put("region", region.toString());
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/near/getuserlist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
