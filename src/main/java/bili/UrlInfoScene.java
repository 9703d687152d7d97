/*
 * Requests /moment/geturlinfo for one url and ignores the reply, always returning 0 from onNetEnd.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class UrlInfoScene extends LegacyNetScene {
    private String url;

    public UrlInfoScene(String url) {
        this.url = url;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        // A new map is built on each call, so changes to a returned map do not carry over; a null
        // url is sent as a null value.
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        return map;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/geturlinfo";
    }

    @Override 
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        return 0;
    }
}
