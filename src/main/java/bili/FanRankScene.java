package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

/**
 * Asks for one page of a live group's fan ranking: type 1 the popularity contributors, 2 the
 * longest watchers. The reply's data holds list and hasMore.
 */
public class FanRankScene extends LegacyNetScene {

    private Map<String, Object> params = new HashMap<String, Object>();

    public FanRankScene(long groupId, int type, int page) {
        super();
        this.params.put("groupId", groupId);
        this.params.put("type", type);
        this.params.put("page", page);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getfanrank";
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
