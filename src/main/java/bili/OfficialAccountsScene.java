/*
 * Network scene that fetches the official accounts for one game, syncs them into
 * OfficialAccountsStorage and seeds a welcome chat session for followed accounts. The constructor
 * fixes the userId and gameId parameters sent with /user/offaccs. On success, onNetEnd saves the
 * received items for the game and deletes stored items for that game that were not received. It
 * then walks the stored items again and creates a session for each qualifying account, once per
 * current user, tracking this in MmkvPrefs. Every path returns 0.
 */
package bili;

import android.text.TextUtils;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfficialAccountsScene extends LegacyNetScene {
    /**
     * Used both as a request parameter and to filter the response and the storage queries.
     */
    private int gameId;
    private Map<String, Object> params = new HashMap();

    public OfficialAccountsScene(String userId, int gameId) {
        this.gameId = gameId;
        params.put("userId", userId);
        params.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/offaccs";
    }

    @Override
    protected int onNetEnd(int netCode, int resultCode, String msg, JSONObject json) {
        if (netCode == 0 && resultCode == 0) {
            JSONArray dataArray = json.optJSONArray("data");
            // A missing data array changes nothing, but an empty one that is present goes on to
            // delete every stored item for the game.
            if (dataArray != null) {
                ArrayList receivedItems = new ArrayList();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject itemJson = dataArray.optJSONObject(i);
                    // Items without a gameId read as -1 and are skipped, unless gameId itself is
                    // -1.
                    if (itemJson != null && itemJson.optInt("gameId", -1) == this.gameId) {
                        OfficialAccountsItem receivedItem = OfficialAccountsItem.initFromJson(itemJson, this.gameId);
                        if (receivedItem != null) {
                            // Keeps the locally stored settings for an account already known,
                            // taken from the first matching row, so a refresh does not overwrite
                            // them.
                            List storedItems = OfficialAccountsStorage.getInstance().getSelectItemList("f_accountId = ?", new String[]{"" + receivedItem.f_accountId});
                            if (storedItems != null && storedItems.size() > 0) {
                                receivedItem.f_settings = ((OfficialAccountsItem) storedItems.get(0)).f_settings;
                            }
                            receivedItems.add(receivedItem);
                        }
                    }
                }
                if (receivedItems.size() > 0) {
                    OfficialAccountsStorage.getInstance().addOrUpdateList(receivedItems);
                }
                // Account IDs are collected as Long so that the membership test below matches the
                // boxed f_accountId values.
                HashSet receivedAccountIds = new HashSet();
                Iterator receivedIterator = receivedItems.iterator();
                while (receivedIterator.hasNext()) {
                    receivedAccountIds.add(Long.valueOf(((OfficialAccountsItem) receivedIterator.next()).f_accountId));
                }
                // For example, stored accounts 1, 2 and 3 with 1 and 3 received leave account 2
                // here to be deleted.
                ArrayList staleItems = new ArrayList();
                List<OfficialAccountsItem> gameItems = OfficialAccountsStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{"" + this.gameId});
                for (OfficialAccountsItem gameItem : gameItems) {
                    if (!receivedAccountIds.contains(Long.valueOf(gameItem.f_accountId))) {
                        staleItems.add(gameItem);
                    }
                }
                OfficialAccountsStorage.getInstance().delList(staleItems);
                // Re-read after the delete, so only rows still stored for the game are considered
                // for sessions.
                List currentItems = OfficialAccountsStorage.getInstance().getSelectItemList("f_gameId = ?", new String[]{"" + this.gameId});
                AppContact mySelfContact = AppContactManager.getInstance().getMySelfContact();
                if (currentItems != null && currentItems.size() > 0 && mySelfContact != null) {
                    Iterator currentIterator = currentItems.iterator();
                    while (currentIterator.hasNext()) {
                        OfficialAccountsItem accountItem = (OfficialAccountsItem) currentIterator.next();
                        if (accountItem != null) {
                            // Under new-common mode only accounts with game 1002 qualify;
                            // otherwise every account does.
                            if (!GameManager.isNewCommon() || accountItem.f_gameId == 1002) {
                                int follow = accountItem.f_follow;
                                if (follow == 1 || follow == 2) {
                                    Session session = SessionMgr.getInstance().getSession(3, accountItem.f_accountId, mySelfContact.f_userId);
                                    String addedKey = "KEY_OFFICIAL_SESSION_ALREADY_ADD__" + mySelfContact.f_userId + "_" + accountItem.f_accountId;
                                    // A session is created only when none of type 3 exists and the
                                    // per-user, per-account flag is unset, so deleting the session
                                    // later does not bring it back.
                                    if (session == null && !MmkvPrefs.getDefault().getBooleanOr(addedKey, false)) {
                                        Session newSession = new Session();
                                        newSession.f_belongRoleId = mySelfContact.f_userId;
                                        newSession.f_roleId = accountItem.f_accountId;
                                        newSession.f_groupId = 0;
                                        StringBuilder msgContent = new StringBuilder();
                                        msgContent.append("欢迎进入");
                                        msgContent.append(accountItem.f_name);
                                        // A non-empty f_welcome replaces the default text, which
                                        // is a fixed greeting followed by the account name.
                                        newSession.f_msgContent = TextUtils.isEmpty(accountItem.f_welcome) ? msgContent.toString() : accountItem.f_welcome;
                                        StringBuilder showContent = new StringBuilder();
                                        showContent.append("欢迎进入");
                                        showContent.append(accountItem.f_name);
                                        newSession.f_showContent = TextUtils.isEmpty(accountItem.f_welcome) ? showContent.toString() : accountItem.f_welcome;
                                        newSession.f_msgStatus = 0;
                                        newSession.f_sessionType = 3;
                                        newSession.f_newMsg = 1;
                                        newSession.f_roleName = accountItem.f_name;
                                        // Stored in seconds since the epoch.
                                        newSession.f_lastMsgUpdateTime = System.currentTimeMillis() / 1000;
                                        // Committed before the session is written, so the flag is
                                        // already set if writing the session fails.
                                        MmkvPrefs.getDefault().putBooleanCommit(addedKey, true);
                                        SessionStorage.getInstance().addOrUpdate(newSession);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }
}
