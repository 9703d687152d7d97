/*
 * Request for the "/circle/getnetbarlbs" command that carries a position plus the current user and
 * game when they are known; the response is only answered with 0.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetBarLbsScene extends LegacyNetScene {

	private Map<String, Object> params;

	public NetBarLbsScene(double latitude, double longitude) {

		// Built once here; getRequestParams hands out this same map instance on every call.
		params = new HashMap<String, Object>();

		PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
		GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
		// Without account info or a current game, the matching key is left out. Latitude and
		// longitude are always sent, boxed as Double.
		if (platformAccountInfo != null) {
			params.put("userId", platformAccountInfo.userId);
		}
		if(game != null) {
			params.put("gameId", game.f_gameId);
		}
		params.put("latitude", latitude);
		params.put("longitude", longitude);
	}

	@Override
	protected Map<String, Object> getRequestParams() {
		return params;
	}

	@Override
	public String getSceneCmd() {
		return "/circle/getnetbarlbs";
	}

	@Override
	protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseData) {

		return 0;
	}

}
