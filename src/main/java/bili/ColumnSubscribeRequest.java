/*
 * Network scene that sends a column's game id, column id and subscribe type. On success it records
 * the resulting subscription state for that column in ColumnInfoStorage.
 */
package bili;

import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ColumnInfoStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 栏目订阅
 */
public class ColumnSubscribeRequest extends LegacyNetScene {

	private ColumnInfo column;
	private int type;
	private Map<String, Object> params = new HashMap<String, Object>();

	/**
	 * The parameters are fixed here, and getRequestParams returns this same map on every call. A
	 * null column throws a NullPointerException on the first line.
	 */
	public ColumnSubscribeRequest(ColumnInfo column, int type) {
		params.put("gameId", column.f_gameId);
		params.put("columnId", column.f_columnId);
		params.put("type", type);
		this.column = column;
		this.type = type;
	}

	@Override
	protected Map<String, Object> getRequestParams() {
		return params;
	}

	@Override
	protected int onNetEnd(int errCode, int errType, String errMsg,JSONObject responseData) {
		// Storage is updated only when both codes are zero. Type 0 stores unsubscribed, type 1
		// stores subscribed, and any other type leaves the column unchanged.
		if(errCode == 0 && errType ==0){
			if(type == 0) {
				column.f_isSubscribed = false;
				ColumnInfoStorage.getInstance().addOrUpdate(column);
			}
			else if(type == 1) {
				column.f_isSubscribed = true;
				ColumnInfoStorage.getInstance().addOrUpdate(column);
			}
		}
		return 0;
	}

	@Override
	public String getSceneCmd() {
		return "/game/subinfocolumn";
	}
}
