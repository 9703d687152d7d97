/*
 * Sends a chat message to the /game/sendmessage command and writes the outcome back onto the
 * message record. The constructor builds the request map from the MsgInfo fields and extras,
 * decides the recruit flag for plain group messages, and can persist a battle-group id before
 * sending. onNetEnd copies the fields returned by the server into the same MsgInfo and sets its
 * status. It reports the result, may toast the error, and always stores the record through
 * MsgStorage.
 */
package bili;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendMessageScene extends LegacyNetScene {
    /**
     * The same MsgInfo instance is mutated in the constructor and again in onNetEnd, so callers
     * holding it see the server's updates.
     */
    private MsgInfo msgInfo;
    private Map<String, Object> requestParams = new HashMap<>();

    public SendMessageScene(MsgInfo msg) {
        this.msgInfo = msg;
        requestParams.put("message", msg.f_content);
        requestParams.put("fromRoleId", Long.valueOf(msg.f_fromRoleId));
        // Extras are put after message and fromRoleId, so an extra with either key replaces it.
        // Links and the id keys put afterwards replace any extra of the same name.
        CollectionUtils.forEachEntry(msg.extra, (s, o) -> putParam(s, o));
        requestParams.put("links", buildLinks(msg));
        // A zero id means the field is unset, so the key is omitted from the request.
        if (msg.f_toRoleId != 0){
            requestParams.put("toRoleId", Long.valueOf(msg.f_toRoleId));
        }
        if (msg.f_toUserId != 0){
            requestParams.put("toUserId", Long.valueOf(msg.f_toUserId));
        }
        if (msg.f_groupId != 0) {
            requestParams.put("groupId", Long.valueOf(msg.f_groupId));
        }
        // The recruit flag is computed only for messages with f_msgType 0 sent to a positive group
        // id.
        if (msg.f_msgType == 0 && msg.f_groupId > 0) {
            OpenBlackManager.OpenBlackState openBlackState = OpenBlackManager.getInstance().getState();
            // The in-memory state counts only if both its roleId and its extraId equal the
            // sender's role id and its status is not 3.
            boolean notLeaveRoom = openBlackState != null  ? (openBlackState.roleId == msg.f_fromRoleId && openBlackState.extraId == msg.f_fromRoleId && openBlackState.status != 3) : false;
            if (!notLeaveRoom) {
                MmkvPrefs def = MmkvPrefs.getDefault();
                // The stored value is treated as a millisecond expiry time. For example, if it is
                // 5000 ms ahead of now, the sender still counts as in the room.
                long expire = def.getLong("OPENBLACK_OWNER_ROOMSTATUS_" + msg.f_fromRoleId);
                notLeaveRoom = System.currentTimeMillis() < expire;
            }
            requestParams.put("isRecruit", notLeaveRoom ? 1 : 0);
            if (notLeaveRoom) {
                Role role = RoleManager.getInstance().getRoleByRoleId(msg.f_fromRoleId);
                if(role != null && role.f_battleGroupId > 0) {
                    // The battle-group id is stored before the request is sent, so it persists
                    // even if sending later fails.
                    msgInfo.f_btGroupId = role.f_battleGroupId;
                    MsgStorage.getInstance().updateByMsgId(msgInfo);
                }
            }
        }
        Log.d("GameSendMessageScene", "sendMessage:" + requestParams);
    }

    /**
     * Returns the message's f_emojiLinks unchanged unless f_type is 11, and returns an empty
     * string for a null message.
     */
    private String buildLinks(MsgInfo msgInfo) {
        String ret = "";
        if (msgInfo != null) {
            ret = msgInfo.f_emojiLinks;
            if (msgInfo.f_type == 11) {
                try {
                    JSONObject firstLink = MsgFilter.getLinkJson(msgInfo);
                    if (firstLink != null) {
                        firstLink.remove("local");
                        firstLink.remove("progress");
                        JSONArray links = new JSONArray(msgInfo.f_emojiLinks);
                        // Replaces index 3 of the first inner array with the trimmed link JSON.
                        // Any parse error or missing inner array falls through to the catch and
                        // keeps the original links.
                        links.optJSONArray(0).put(3, firstLink.toString());
                        ret = links.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    private void putParam(String key, Object value) {
        requestParams.put(key, value);
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return requestParams;
    }

    @Override
    protected int onNetEnd(int errCode, int errorCode, String errorMsg, JSONObject data) {
        boolean showError = true;
        // Success requires both the transport code and the business code to be zero.
        if (errCode == 0 && errorCode == 0) {
            msgInfo.f_status = 0;
            // Without a data object, the message is still marked sent and stored, but no fields
            // are updated and nothing is reported.
            JSONObject jsonObject = data.optJSONObject("data");
            if (jsonObject != null) {
                try {

                    // Only f_type 0 messages adopt the server's text, and only when that text is
                    // non-empty.
                    if (msgInfo.f_type == 0) {
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            msgInfo.f_content = message;
                        }
                    }

                    msgInfo.f_svrId = NumberUtil.getLong(jsonObject, "messageId");
                    msgInfo.f_style = jsonObject.optString("style");
                    msgInfo.f_globalStyle = jsonObject.optString("globalStyle");
                    msgInfo.f_extroInfo = jsonObject.optString("extInfo");

                    if (jsonObject.has("time")) {
                        long time = NumberUtil.getLong(jsonObject, "time");
                        long diff = Math.abs(msgInfo.f_createTime - time);
                        // Small clock differences are tolerated. For a local createTime of 1000, a
                        // server time of 1002 is ignored, while 1005 replaces it.
                        if (diff > 3) {
                            msgInfo.f_createTime = time;
                        }
                    }
                    if (jsonObject.has("links")) {
                        msgInfo.f_emojiLinks = jsonObject.optString("links");
                    }
                    // Duration settings are applied only to a group contact that is already known
                    // locally.
                    if ((jsonObject.has("duration")||jsonObject.has("photoDuration"))&&msgInfo.f_groupId > 0) {
                        Contact c = ContactManager.getInstance().getContact(msgInfo.f_groupId);
                        int duration = jsonObject.optInt("duration");
                        int photoDuration = jsonObject.optInt("photoDuration");
                        if (c != null) {
                            c.f_duration = duration;
                            c.f_photoDuration = photoDuration;
                            ContactStorage.getInstance().addOrUpdate(c);
                        }
                    }
                    // An event is posted when the server's c2c value maps to a chat type that
                    // differs from the message's f_msgType.
                    if (jsonObject.has("c2c")) {
                        int c2c = jsonObject.optInt("c2c");
                        if (msgInfo.f_msgType != MsgParser.mapChatType(c2c)) {
                            EventCenter.getInstance().postEventWithData(EventId.ON_C2C_CHANGE, msgInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Success is reported with one id for direct messages (group id 0) and another for
                // group messages.
                if (msgInfo.f_groupId == 0) {
                    ChatEventReporter.reportChatMessage(21408, 501);
                } else {
                    ChatEventReporter.reportChatMessage(21410, 501);
                }
            }
        } else {
            // Status 2 marks the send as failed. The failure report likewise uses separate ids for
            // direct and group messages.
            msgInfo.f_status = 2;
            if (msgInfo.f_groupId == 0) {
                ChatEventReporter.reportChatReceived(errorCode, errorMsg, 21409, 501);
                // For direct messages under the CF or DNF game, error code -30097 is reported but
                // not shown as a toast.
                if (GameManager.isCFIP() || GameManager.isDNFIP()) {
                    // no toast for this error code
                    if (errorCode == -30097) {
                        showError = false;
                    }
                }
            } else {
                ChatEventReporter.reportChatReceived(errorCode, errorMsg, 21411, 501);
            }
            if (showError) {
                TGTToast.showToast(GameToolsManager.getInstance().getContext(), "" + errorMsg, Toast.LENGTH_SHORT);
            }
        }
        // The record is stored on every path, including failures and responses without data.
        MsgStorage.getInstance().updateByMsgId(msgInfo);
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/sendmessage";
    }
}
