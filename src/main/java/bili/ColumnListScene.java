/*
 * Fetches the column list for one game and channel and mirrors it into local storage. The
 * constructor fills the request parameters that getRequestParams returns. onNetEnd parses the
 * returned list and upserts it. It then seeds a reminder time per column in key-value prefs.
 * Finally it deletes stored columns of the same game that the response no longer contains, along
 * with their reminder keys.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ColumnInfoStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColumnListScene extends LegacyNetScene {

	private Map<String, Object> params = new HashMap<String, Object>();

	private int gameId = 0;

	public ColumnListScene(long gameFriendChannelId, int gameId) {
		PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
		// A gameId of 0 falls back to the current game; the resolved id is also kept in the field
		// because onNetEnd parses and queries by it.
		if (gameId == 0) {
			gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
		}
		params.put("userId", platformAccountInfo.userId);
		params.put("gameId", gameId);
		this.gameId = gameId;
		params.put("channelId", gameFriendChannelId);
	}

	@Override
	protected Map<String, Object> getRequestParams() {
		return params;
	}

	@Override
	protected int onNetEnd(int errCode, int errorType, String errMsg, JSONObject responseData) {
		if (errCode == 0 && errorType == 0 && responseData != null) {
			JSONObject data = responseData.optJSONObject("data");
			if (data != null) {
				JSONArray listJsonArray = data.optJSONArray("list");
				if (listJsonArray != null) {
					List<ColumnInfo> listColumnInfo = new ArrayList<>();
					// 用于保存列表中的栏目id
					Set<Object> listColumnIds = new HashSet<>();

					for (int i = 0; i < listJsonArray.length(); i++) {
						JSONObject itemJsonObject = listJsonArray.optJSONObject(i);
						// Each item is parsed with its list index as position; items that parse to
						// null are skipped, so their ids also stay out of listColumnIds.
						ColumnInfo columnInfo = ColumnInfo.parseColumnInfo(itemJsonObject, gameId, true,
								i);
						if (columnInfo != null) {
							listColumnInfo.add(columnInfo);
							listColumnIds.add(columnInfo.f_columnId);
						}
					}

					ColumnInfoStorage.getInstance().addOrUpdateList(listColumnInfo, false);

					// 更新所有栏目未读提醒时间，数据库中有的话自动取
					for (ColumnInfo remoteInfo : listColumnInfo) {
						long remindTime = MmkvPrefs.getDefault()
								.getLong("COLUMN_REMIND_" + remoteInfo.f_columnId);
						// Only a stored time that is not positive is replaced with the column's
						// last-update time; an existing reminder time is left alone.
						if (remindTime <= 0) {
							MmkvPrefs.getDefault().putLongCommit(
									"COLUMN_REMIND_" + remoteInfo.f_columnId, remoteInfo.f_lastUpdate);
						}
					}

					// 把在数据库中，但不在列表中的栏目删除
					List<ColumnInfo> columnListByGameId = ColumnInfoStorage.getInstance()
							.getColumnListByGameId(gameId);
					List<ColumnInfo> listColumnInfoRemove = new ArrayList<>();
					// Example: stored ids {1,2,3} and response {2,3,4}: 4 was upserted above and 1
					// is removed here. A list that is present but empty removes every stored
					// column of this game.
					for (ColumnInfo localInfo : columnListByGameId) {
						if (!listColumnIds.contains(localInfo.f_columnId)) {
							listColumnInfoRemove.add(localInfo);
						}
					}

					if (listColumnInfoRemove.size() > 0) {
						ColumnInfoStorage.getInstance().delList(listColumnInfoRemove, true);
						// 删除提醒时间
						for (ColumnInfo removeItem : listColumnInfoRemove) {
							MmkvPrefs.getDefault()
									.removeCommit("COLUMN_REMIND_" + removeItem.f_columnId);
						}
					}
				}
			}
		}
		// Returns 0 whatever the outcome; a failed response, or one without data or list, changes
		// nothing.
		return 0;
	}

	@Override
	public String getSceneCmd() {
		return "/game/subinfocolumnlist";
	}

}
