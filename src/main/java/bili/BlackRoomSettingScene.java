/*
 * Sends updated group settings to /game/updatebtgroupsetting. The constructor puts the game, role
 * and group ids into a parameter map, then adds one entry per OpenBlackRoom setting.
 * getRequestParams returns that map to the LegacyNetScene base, and onNetEnd returns 0 without
 * reading the reply.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.openblack.OpenBlackRoom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BlackRoomSettingScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<>();

    public BlackRoomSettingScene(int gameId, long roleId, long groupId, List<OpenBlackRoom> list) {
        params.put("gameId", gameId);
        params.put("roleId", roleId);
        params.put("groupId", groupId);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                OpenBlackRoom item = list.get(i);
                // Settings without a parameter name are skipped. Because entries go into a
                // HashMap, a setting whose name matches an earlier one, or gameId, roleId or
                // groupId, replaces that value.
                if (!TextUtils.isEmpty(item.mParamName)) {
                    params.put(item.mParamName, item.getSelectedTxtValue());
                }
            }
        }
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/updatebtgroupsetting";
    }

    @Override
    protected int onNetEnd(int code, int errorCode, String errorMsg, JSONObject data) {
        return 0;
    }
}
