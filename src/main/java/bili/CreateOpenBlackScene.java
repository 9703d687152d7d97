package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.openblack.OpenBlackRoom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Request for "/game/createbtgroup": creates an open-black (battle) group of a role with the room
 * settings chosen, each under its parameter name as BlackRoomSettingScene sends them. type says
 * whom the group is made for (2 a group invite, 1 a user invite with a friend id, 0 one without,
 * -1 none) and inviteId is the invited user or contact, 0 for none. The reply carries the new
 * group as data.groupId, data.groupType and data.groupName.
 */
public class CreateOpenBlackScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public CreateOpenBlackScene(int gameId, long roleId, List<OpenBlackRoom> list, long inviteId, int type) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        if (list != null) {
            for (OpenBlackRoom item : list) {
                if (!TextUtils.isEmpty(item.mParamName)) {
                    params.put(item.mParamName, item.getSelectedTxtValue());
                }
            }
        }
        if (inviteId > 0) {
            params.put("inviteId", inviteId);
        }
        params.put("type", type);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/createbtgroup";
    }

    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject data) {
        // The screen stores the new group from its callback.
        return 0;
    }
}
