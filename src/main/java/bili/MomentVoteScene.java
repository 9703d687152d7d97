/*
 * Submits a vote on a moment. The constructor fills the parameter map with the vote id and the
 * string of chosen options, and the response is ignored.
 */
package bili;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentVoteScene extends LegacyNetScene {
    /**
     * The same map instance is returned on every getRequestParams call.
     */
    private Map<String, Object> params = new HashMap<String, Object>();

    public MomentVoteScene(String momentVoteId, String votedOpts) {
        params.put("momentVoteId", momentVoteId);
        params.put("votedOpts", votedOpts);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/momentvote";
    }

    @Override
    protected int onNetEnd(int code, int errorCode, String msg, JSONObject result) {
        return 0;
    }
}
