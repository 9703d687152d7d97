/*
 * Requests offline group messages for one game, then stores the usable ones. The request sends the
 * user id, the game id, a caller-given max message id and the stored max offline id. On a
 * successful response, each entry is parsed as an official-account message or a regular one,
 * filtered, and mostly written in one batch.
 */
package bili;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineGroupMessageScene extends LegacyNetScene {
    private Map<String, Object> params = new HashMap<String, Object>();
    private int gameId;

    /**
     * Builds the request parameters once. The max offline id is read from storage at construction
     * time, not when the request is sent.
     */
    public OfflineGroupMessageScene(int gameId, long maxVersion) {
        this.params.put("userId", AccountMgr.getInstance().getPlatformAccountInfo().userId);
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("maxMessageId", Long.valueOf(maxVersion));
        this.params.put("maxOffMessageId", MsgStorage.getInstance().getGameOffMaxMsgId(gameId));
        this.gameId = gameId;
    }

    @Override
    public String getSceneCmd() {
        return "/game/offlinegroupmessage";
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return this.params;
    }

    private void saveMessages(JSONArray messages) {
        List<MsgInfo> batch = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            try {
                JSONObject entry = messages.getJSONObject(i);
                if (entry != null) {
                    // Messages carrying a version bound are skipped once the app version reaches it
                    int highVer = entry.optInt("highVer");
                    if (highVer > 0 && VersionUtil.getVersionCode(GameToolsManager.getInstance().getContext()) >= highVer) {
                        continue;
                    }
                }
                // Entries carrying accountId are official-account messages. All other entries go
                // through the regular parser.
                if (entry != null && entry.has("accountId")) {
                    MsgInfo parseOfficialMessage = MsgParser.parseOfficialMessage(entry);
                    // Dropped when parsing fails, when dispatchRemindMsg reports it handled the
                    // entry, or when the message is already stored.
                    if (parseOfficialMessage != null && !MsgFilter.dispatchRemindMsg(parseOfficialMessage, entry, this.gameId) && !MsgStorage.getInstance().exist(parseOfficialMessage)) {
                        OfficialAccountsItem officialAccountById;
                        int accountKnown = 0;
                        // Kept only when the user's own contact exists and the sending official
                        // account is known. The account's icon and name replace the sender's.
                        if (!(AppContactManager.getInstance().getMySelfContact() == null || (officialAccountById = OfficialAccountManager.getInstance().getOfficialAccountById(parseOfficialMessage.f_fromRoleId)) == null)) {
                            parseOfficialMessage.f_fromUserIcon = officialAccountById.f_icon;
                            parseOfficialMessage.f_fromRoleName = officialAccountById.f_name;
                            accountKnown = 1;
                        }
                        if (accountKnown != 0) {
                            batch.add(parseOfficialMessage);
                        }
                    }
                } else {
                    MsgInfo parseMessage = MsgParser.parseMessage(entry);
                    if (parseMessage != null && !MsgStorage.getInstance().exist(parseMessage)) {
                        int type = parseMessage.f_type;
                        // Types 3 and 15 are written one at a time right away. All other types
                        // wait for the batch write.
                        if (type != 3 && type != 15) {
                            batch.add(parseMessage);
                        } else {
                            MsgStorage.getInstance().addOrUpdate(parseMessage);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The batch is written only if at least one message qualified.
        if (batch.size() > 0) {
            MsgStorage.getInstance().addOrUpdateList(batch);
        }
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject data) {
        // Failed requests and responses without a data array store nothing. Every path returns 0.
        if (result != 0 || returnCode != 0) {
            return 0;
        }
        JSONArray optJSONArray = data.optJSONArray("data");
        if (optJSONArray == null) {
            return 0;
        }
        saveMessages(optJSONArray);
        return 0;
    }
}
