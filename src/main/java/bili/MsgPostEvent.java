package bili;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a message of the user to an official account (f_msgType 3, f_toRoleId the account id)
 * through "/official/sendmessage", and writes the outcome back into the stored message: status 0
 * with the server's id and time on success, status 2 (failed, can be resent) otherwise.
 */
public class MsgPostEvent extends LegacyNetScene {
    private final MsgInfo msgInfo;
    private final Map<String, Object> params = new HashMap<>();

    public MsgPostEvent(MsgInfo msgInfo) {
        this.msgInfo = msgInfo;
        params.put("accountId", msgInfo.f_toRoleId);
        params.put("message", msgInfo.f_content);
        params.put("links", msgInfo.f_emojiLinks == null ? "" : msgInfo.f_emojiLinks);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/official/sendmessage";
    }

    @Override
    protected int onNetEnd(int errCode, int errorCode, String errorMsg, JSONObject response) {
        if (errCode == 0 && errorCode == 0) {
            msgInfo.f_status = 0;
            JSONObject data = response == null ? null : response.optJSONObject("data");
            if (data != null) {
                msgInfo.f_svrId = NumberUtil.getLong(data, "messageId");
                if (data.has("time")) {
                    msgInfo.f_createTime = NumberUtil.getLong(data, "time");
                }
            }
        } else {
            msgInfo.f_status = 2;
        }
        MsgStorage.getInstance().updateByMsgId(msgInfo);
        return 0;
    }
}
