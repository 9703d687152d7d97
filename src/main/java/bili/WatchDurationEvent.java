package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Reports how long the user watched a live stream, in milliseconds. The reply is not read.
 */
public class WatchDurationEvent extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public WatchDurationEvent(long duration) {
        super();
        this.params.put("duration", duration);
    }

    @Override
    public String getSceneCmd() {
        return "/game/reportwatchduration";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int result, final int returnCode, String msg, final JSONObject data) {
        return 0;
    }
}
