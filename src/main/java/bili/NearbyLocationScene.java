/*
 * Network request for "/user/addlocation" that sends the current account's user id with a latitude
 * and longitude. Depending on the constructor, it also sends a source string or a full set of
 * address fields. Each constructor fills requestParams, which getRequestParams returns to the base
 * class. onNetEnd shows a toast with the server message on failure and otherwise does nothing.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NearbyLocationScene extends LegacyNetScene {
    Map<String, Object> requestParams = new HashMap<>();

    public NearbyLocationScene(double latitude, double longitude) {
        // The user id is read from AccountMgr when the request is built, not when it is sent; if
        // the returned info is null, construction throws NullPointerException.
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        requestParams.put("userId", info.userId);
        requestParams.put("latitude", latitude);
        requestParams.put("longitude", longitude);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int reqId, int errCode, String msg, JSONObject responseJson) {
        // A toast appears when either errCode or reqId is non-zero, so errCode 0 with reqId 3
        // still shows msg; the "" + msg turns a null msg into the text "null".
        if (errCode != 0 || reqId != 0) {
            TGTToast.showToast("" + msg);
        }
        return 0;
    }

    public NearbyLocationScene(double latitude, double longitude, String address) {
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        requestParams.put("userId", info.userId);
        requestParams.put("latitude", latitude);
        requestParams.put("longitude", longitude);
        // The address argument is sent under the key "from".
        requestParams.put("from", address);
    }

    /**
     * Full form: it also sends nation, region, street and point-of-interest fields, and the last
     * address argument again goes under "from".
     */
    public NearbyLocationScene(double latitude, double longitude,
                               String nation, String province, String city, String district,
                               String poiAddress, double poiLatitude, double poiLongitude,
                               String street, String streetNumber, String address) {
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        requestParams.put("userId", info.userId);
        requestParams.put("latitude", latitude);
        requestParams.put("longitude", longitude);
        requestParams.put("nation", nation);
        requestParams.put("province", province);
        requestParams.put("city", city);
        requestParams.put("district", district);
        requestParams.put("poiAddress", poiAddress);
        requestParams.put("poiLatitude", poiLatitude);
        requestParams.put("poiLongitude", poiLongitude);
        requestParams.put("street", street);
        requestParams.put("streetNumber", streetNumber);
        requestParams.put("from", address);
    }

    @Override
    public String getSceneCmd() {
        return "/user/addlocation";
    }
}
