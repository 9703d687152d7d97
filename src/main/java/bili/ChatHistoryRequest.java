package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the messages a chat group (chat room) received while the user was away and stores those
 * not stored yet. Once they are in, the group's "CHATROOM_OFFLINE_MESSAGE_" flag (set for every
 * chat room at launch) is cleared, so the sync runs once per launch.
 */
public class ChatHistoryRequest extends LegacyNetScene {
    private final Map<String, Object> params = new HashMap<>();
    private final long groupId;

    public ChatHistoryRequest(long groupId) {
        this(groupId, 0);
    }

    /**
     * @param type 0 for the messages of the role-bound list, 1 for the sub list
     */
    public ChatHistoryRequest(long groupId, int type) {
        this.groupId = groupId;
        PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
        params.put("userId", account == null ? "" : account.userId);
        params.put("groupId", groupId);
        params.put("type", type);
    }

    @Override
    public String getSceneCmd() {
        return "/game/getgroupofflinemessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject response) {
        if (errCode != 0 || errSubCode != 0 || response == null) {
            return 0;
        }
        JSONArray data = response.optJSONArray("data");
        if (data != null) {
            List<MsgInfo> messages = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                // An entry that does not parse is skipped.
                MsgInfo msg = MsgParser.parseMessage(data.optJSONObject(i));
                if (msg != null && !MsgStorage.getInstance().exist(msg)) {
                    messages.add(msg);
                }
            }
            if (messages.size() > 0) {
                MsgStorage.getInstance().addOrUpdateList(messages);
            }
        }
        SplashAdCache.getInstance().putBoolean("CHATROOM_OFFLINE_MESSAGE_" + groupId, false);
        return 0;
    }
}
