/*
 * Builds a network request to the cancel-lottery command that carries only the lottery id. The
 * base scene reads the command path and the parameter map, and the response is never inspected.
 */
package bili;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.tencent.gamehelper.netscene.LegacyNetScene;

public class CancelLotteryRequest extends LegacyNetScene {
    private HashMap<String, Object> params = new HashMap<>();

    public CancelLotteryRequest(String lotteryId) {
        this.params.put("lotteryId", lotteryId);
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    public String getSceneCmd() {
        return "/game/cancellottery";
    }

    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    /**
     * Returns 0 whatever the flag, error code or body, so callers learn nothing about the outcome
     * from this result.
     */
    @Override // com.tencent.gamehelper.netscene.LegacyNetScene
    protected int onNetEnd(int flag, int errorCode, String msg, JSONObject response) {
        return 0;
    }
}
