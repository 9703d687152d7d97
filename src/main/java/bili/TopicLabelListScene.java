/*
 * Request for the "/moment/getalltopiclabellist" command that sends the game id, the user id and
 * the account token.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicLabelListScene extends LegacyNetScene {
	protected Map<String, Object> params;

	public TopicLabelListScene(int gameId, long userId) {
		params = new HashMap<String, Object>();
		params.put("gameId", gameId);
		params.put("userId", userId);
		// The token is read once, at construction, and account info must exist at that point
		// because its result is used without a null check.
		params.put("token", AccountMgr.getInstance().getPlatformAccountInfo().token);
	}

	@Override
	protected Map<String, Object> getRequestParams() {
		return params;
	}

	@Override
	public String getSceneCmd() {
		return "/moment/getalltopiclabellist";
	}

	@Override
	protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseData) {
		return 0;
	}
}
