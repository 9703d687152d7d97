/*
 * Request for the "/moment/usermoments" command that sends paging values, a moments array and
 * filters. The scene and apiVersion values are taken from app state at construction.
 */
package bili;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMomentsScene extends LegacyNetScene {

	private Map<String, Object> params;

	public UserMomentsScene(int type, int gameId, long friendUserId, long roleId, long fromTime, long fromId, JSONArray moments,
                            int num, int isEssence) {
		params = new HashMap<String, Object>();

		// Example: type 3 with isNewCommon true sends scene 1, so the type argument is ignored in
		// that mode.
		if (GameManager.isNewCommon()) {
			params.put("scene", 1);
		} else {
			params.put("scene", type);
		}
		params.put("gameId", gameId);
		params.put("friendUserId", friendUserId);
		params.put("roleId", roleId);
		params.put("fromTime", fromTime);
		params.put("fromId", fromId);
		params.put("moments", moments);
		params.put("num", num);
		params.put("essence", isEssence);
		int momentVer = MmkvPrefs.getDefault().getInt("MOMENT_UI_TYPE");
		// apiVersion is 1 only when the stored MOMENT_UI_TYPE is exactly 1; any other value sends
		// 0.
		if(momentVer == 1) {
			params.put("apiVersion", 1);
		} else {
			params.put("apiVersion", 0);
		}
	}

	@Override
	protected Map<String, Object> getRequestParams() {
		return params;
	}

	@Override
	public String getSceneCmd() {
		return "/moment/usermoments";
	}

	@Override
	protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseData) {

		return 0;
	}

}
