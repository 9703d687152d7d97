/*
 * Contact picker that either creates a group chat or adds members to an existing one, depending on
 * the launching intent. loadData reads pinned sessions and friend lists and fills ordered
 * sections: app friends, SNS friends, game friends, then one section per group. selectedIds
 * carries role IDs across sections so each role is listed once. notifyContactsChanged flattens the
 * sections into the adapter. onConfirm sends the request through inviteMembers; netCallback stores
 * the returned group, writes a local notice message, then opens the chat or returns RESULT_OK.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import bili.MmkvPrefs;
import bili.BuildSelfGroupScene;
import bili.NetEndListener;
import bili.NetSceneQueue;
import com.tencent.bible.utils.NetworkUtil;
import bili.NumberUtil;
import bili.UiStringIds;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SnsFriendShipManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.GroupMemberShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.StorageManager;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvokeGroupChatActivity extends BaseContactSelectorActivity {
    private List<AppContact> appFriends = new ArrayList<>();
    private List<Contact> friends = new ArrayList<>();
    private List<Contact> groups = new ArrayList<>();
    /**
     * Maps each group ID to the members shown for that group, excluding any role already placed in
     * an earlier section.
     */
    private Map<Long, List<Contact>> groupMembers = new LinkedHashMap<>();
    /**
     * Maps section title to contacts; insertion order is display order. An empty list is skipped
     * when the adapter is filled.
     */
    private LinkedHashMap<String, List> sections = new LinkedHashMap<>();
    private List<Contact> snsFriends = new ArrayList<>();
    /**
     * Written by both getPreselectedUserIds and initViews from the same intent extra.
     */
    private long appFriendId;
    /**
     * -1 when adding members without the extra, 0 when creating. Returned by getSourceId and sent
     * as the last argument of BuildSelfGroupScene.
     */
    private long friendRoleId;
    // 是否从指定好友发起群聊
    private boolean invitedViaAppFriend;
    /**
     * Used by inviteMembers only when appFriendId is not positive.
     */
    private long gameFriendId;
    // 是否在创建群聊
    private boolean isCreatingGroup;

    // 创建好的群ID，在 Activity 中共享
    private long groupId;

    @Override
    protected void onConfirm() {
        // An empty selection stops before the network check, so no progress dialog appears.
        if (selectedList.size() == 0) {
            showToast(getString(UiStringIds.noContactSelectedTip));
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            showToast("网络不可用，请检查网络");
            return;
        }

        if (isCreatingGroup){
            showProgress("正在发起群聊...");
        } else {
            showProgress("正在邀请好友...");
        }
        inviteMembers();
    }

    @Override
    protected void loadData() {
        // With no current role the pinned-session query matches f_belongRoleId "0".
        long roleId = currentRole != null ? currentRole.f_roleId : 0;
        String senderId = myUserId + "";
        // 游戏好友置顶列表
        Cursor cursor;
        SQLiteDatabase database = StorageManager.getInstance().getCurDb();
        List<Long> rolePinnedList = new ArrayList<>();
        // Both pinned lists are only tested with contains, so the ORDER BY does not affect display
        // order.
        cursor = database.rawQuery("SELECT f_roleId FROM Session WHERE f_groupId = 0 AND f_sessionType = 0 AND f_belongRoleId = ? "
                +" ORDER BY f_lastMsgUpdateTime ASC, f_pushTopTime ASC ", new String[]{""+roleId});
        if(cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                rolePinnedList.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        if(cursor != null) cursor.close();
        // app好友置顶列表
        List<Long> userPinnedList = new ArrayList<>();
        cursor = database.rawQuery("SELECT f_roleId FROM Session WHERE f_groupId = 0 AND f_sessionType = 1 AND f_belongRoleId = ? "
                +" ORDER BY f_lastMsgUpdateTime ASC, f_pushTopTime ASC ", new String[]{senderId});
        if(cursor != null && cursor.moveToFirst()) {
            while(!cursor.isAfterLast()) {
                userPinnedList.add(cursor.getLong(0));
                cursor.moveToNext();
            }
        }
        if(cursor != null) cursor.close();

        String searchKey = getSearchText();
        List<AppContact> apps;
        // Gather games other than the DNF and NZ IPs list every app friend; the others filter by
        // interact type 1.
        if (GameManager.isGatherGame() && !GameManager.isDNFIP() && !GameManager.isNZIP()) {
            apps = AppContactManager.getInstance().getAppFriendsByUserId(myUserId, searchKey);
        } else {
            apps = AppContactManager.getInstance().getAppFriendsWithMainRoleByUserIdAndInteractType(myUserId, searchKey, 1);
        }
        List<Contact> friends = ContactManager.getInstance().getFriendsWithPlatformAccountByRole(currentRole, searchKey);
        List<Contact> groups = ContactManager.getInstance().getGroupByRoleAndType(currentRole, 1);

        List<Long> tempIds = new ArrayList<Long>();
        for (AppContact contact : apps) {
            // tempIds stops the same user ID twice within this section and is cleared before the
            // next one. Null entries and the logged-in user are skipped.
            if (contact == null || contact.f_userId == AccountMgr.getInstance().getMyselfUserId() || tempIds.contains(contact.f_userId)) continue;
            if (userPinnedList.contains(contact.f_userId)) {
                // A pinned contact goes to index 0, so a pinned friend met later in the loop ends
                // up above one met earlier.
                this.appFriends.add(0, contact);
            } else {
                this.appFriends.add(contact);
            }
            // selectedIds collects role IDs already placed in a section. App friends add their
            // main role ID, so that role is skipped in the SNS, game-friend and group sections.
            selectedIds.add(contact.f_mainRoleId);
            tempIds.add(contact.f_userId);
        }
        // Added even when empty; notifyContactsChanged leaves out empty sections.
        sections.put(getString(UiStringIds.appFriendsTitle), this.appFriends);
        tempIds.clear();

        // SNS好友
        List<Contact> snsList = SnsFriendShipManager.getInstance().getSnsFriendWithPlatformAccount(currentRole, searchKey);
        // The SNS section is added only when the lookup returns contacts.
        if (snsList != null && snsList.size() > 0) {
            for (Contact contact : snsList) {
                if (selectedIds.contains(contact.f_roleId) || tempIds.contains(contact.f_userId)) continue;
                if (rolePinnedList.contains(contact.f_roleId)) {
                    this.snsFriends.add(0, contact);
                } else {
                    this.snsFriends.add(contact);
                }
                selectedIds.add(contact.f_roleId);
                tempIds.add(contact.f_userId);
            }

            String sectionName;
            // The title depends on the role's account type: 1, 2 and 3 have their own strings, and
            // any other value uses the generic title.
            switch (currentRole.f_accountType) {
                case 1:
                    sectionName = getString(UiStringIds.snsFriendsTitleAccountTypeOne);
                    break;
                case 2:
                    sectionName = getString(UiStringIds.snsFriendsTitleAccountTypeTwo);
                    break;
                case 3:
                    sectionName = getString(UiStringIds.snsFriendsTitleAccountTypeThree);
                    break;
                default:
                    sectionName = getString(UiStringIds.snsFriendsTitle);
                    break;
            }
            sections.put(sectionName, this.snsFriends);
        }

        // 游戏好友
        tempIds.clear();
        // Same pinning and dedup rules as SNS friends; tempIds was cleared just above, but
        // selectedIds still holds every earlier role.
        for (Contact contact : friends) {
            if (selectedIds.contains(contact.f_roleId) || tempIds.contains(contact.f_userId)) continue;
            if (rolePinnedList.contains(contact.f_roleId)) {
                this.friends.add(0, contact);
            } else {
                this.friends.add(contact);
            }
            selectedIds.add(contact.f_roleId);
            tempIds.add(contact.f_userId);
        }
        sections.put(getString(UiStringIds.gameFriendsTitle), this.friends);

        // Group sections are appended after the game-friend section because loadGroupMembers runs
        // after it.
        this.groups.addAll(groups);
        loadGroupMembers();
        notifyContactsChanged();
    }

    @Override
    protected List<Long> getPreselectedUserIds() {
        // Returns null when the intent has no app-friend extra; otherwise a one-element list with
        // that ID.
        List<Long> ids = null;

        Intent intent = getIntent();
        if (intent.hasExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND")) {
            appFriendId = intent.getLongExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", 0);
            ids = Collections.singletonList(appFriendId);
        }

        return ids;
    }

    @Override
    protected String getTitleText() {
        return getString(UiStringIds.invokeGroupChatTitle);
    }

    @Override
    protected String getEmptyText() {
        return getString(UiStringIds.invokeGroupChatEmptyText);
    }

    @Override
    protected long getSourceId() {
        return friendRoleId;
    }

    @Override
    protected int getMaxSelectCount() {
        return MmkvPrefs.getDefault().getInt("INVOKE_GROUP_MAX_MEMBERS");
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();

        // A missing friend role ID falls back to -1 in add-member mode.
        if (intent.getBooleanExtra("REQUEST_ADD_MEMBER", false)) {
            friendRoleId = intent.getLongExtra("KEY_CHATTING_FRINED_ROLE_ID", -1);
            isCreatingGroup = false;
        } else {
            friendRoleId = 0;
            isCreatingGroup = true;
        }

        if (intent.hasExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND")) {
            invitedViaAppFriend = true;
            appFriendId = intent.getLongExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", 0);
            gameFriendId = intent.getLongExtra("REQUEST_INVOKE_GROUP_WITH_GAME_FRIEND", 0);
        }

        // The mode flags and friend IDs are set before super.initViews(), so they are already in
        // place for anything it calls.
        super.initViews();
    }

    @Override
    protected void loadRoleInfo() {
        super.loadRoleInfo();

        // loadData only appends, so every list, the section map, the adapter contacts and
        // selectedIds are cleared here after the base reload.
        appFriends.clear();
        friends.clear();
        groups.clear();
        groupMembers.clear();
        contacts.clear();
        sections.clear();
        selectedIds.clear();
        snsFriends.clear();
    }

    @Override
    protected void notifyContactsChanged() {
        // A LinkedHashMap gives keys and values in the same order, so keys[i] is the title of the
        // list being read. Each non-empty section adds its title object, then its contacts.
        Object[] keys = sections.keySet().toArray();
        int i = 0;
        for (List list : sections.values()) {
            if (list.size() > 0) {
                contacts.add(keys[i]);
                contacts.addAll(list);
            }
            i++;
        }
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * For each group, fetches members other than the current role that match the search text. A
     * member is skipped if its role is already listed or its user ID was already taken within this
     * group.
     */
    private void loadGroupMembers() {
        String search = getSearchText();

        List<Long> qualifiedIds = new ArrayList<>();
        for (Contact contact : groups) {
            long gid = contact.f_roleId;
            List<Contact> members = groupMembers.get(gid);
            if (members == null) {
                members = new ArrayList<>();
            }

            Role role = currentRole;
            List<Contact> memberList = ContactManager.getInstance().getGroupMembersWithAppAccountByIdExceptRoleId(
                    gid, role != null ? role.f_roleId : 0, search);
            // Groups with no matching members add nothing and leave qualifiedIds as it was.
            if (memberList == null || memberList.size() <= 0) continue;
            for (Contact member : memberList) {
                if (selectedIds.contains(member.f_roleId) || qualifiedIds.contains(member.f_userId)) continue;
                members.add(member);
                qualifiedIds.add(member.f_userId);
                selectedIds.add(member.f_roleId);
            }

            if (members.size() > 0) {
                groupMembers.put(gid, members);
                // Sections are keyed by group name, so a group whose name matches an existing
                // title is merged into a new list. Example: two groups named "A" with members [x]
                // and [y] give one section "A" with [x, y].
                List shown = sections.get(contact.f_roleName);
                if (shown != null) {
                    List merged = new ArrayList(shown);
                    merged.addAll(members);
                    sections.put(contact.f_roleName, merged);
                } else {
                    sections.put(contact.f_roleName, members);
                }
                // Cleared only after a group contributes members; those are the only times
                // qualifiedIds grows.
                qualifiedIds.clear();
            }
        }
    }

    /**
     * Success means flag 0 and errCode 0. With a "data" object, the group ID is stored, the group
     * is saved locally and a local notice message is written. Then the chat is opened or RESULT_OK
     * is returned. Without it, the user is still told it succeeded. Progress is hidden on failure
     * and when a new group's data is missing.
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extra) {
            if (flag == 0 && errCode == 0) {
                JSONObject groupInfo;
                boolean groupInfoObtained = false;
                if (data != null && (groupInfo = data.optJSONObject("data")) != null) {
                    // Set before saveGroupInfo because that method and openChat read the groupId
                    // field instead of taking it as a parameter.
                    groupId = NumberUtil.getLong(groupInfo, "groupId");
                    saveGroupInfo(groupInfo);
                    groupInfoObtained = true;
                }

                if (groupInfoObtained) {
                    StringBuilder sb = new StringBuilder("你邀请了");
                    // Names at most the first five selections. A separator follows each of the
                    // first four names unless it is the last selection. Three selections give
                    // "A、B、C"; seven give five names and then the overflow suffix. An object that
                    // is neither type adds no name but can still add a separator.
                    for (int i = 0; i < 5 && i < selectedList.size(); i++) {
                        Object obj = selectedList.get(i);
                        if (obj instanceof AppContact) {
                            AppContact contact = (AppContact)obj;
                            sb.append(contact.f_nickname);
                        } else if (obj instanceof Contact){
                            Contact contact = (Contact)obj;
                            sb.append(contact.f_userName);
                        }

                        if (i < selectedList.size() - 1 && i < 4) {
                            sb.append("、");
                        }
                    }

                    if (selectedList.size() > 5) {
                        sb.append("等人");
                    }

                    sb.append("加入了群聊");

                    MsgInfo msgInfo = new MsgInfo();
                    msgInfo.f_fromRoleId = currentRole.f_roleId;
                    msgInfo.f_toRoleId = 0;
                    msgInfo.f_groupId = groupId;
                    msgInfo.f_type = 7;
                    msgInfo.f_from = 2;
                    msgInfo.f_msgType = 0;
                    // Adds the stored offset to the device clock, then divides milliseconds by
                    // 1000 to get seconds.
                    long timeAdjust = MmkvPrefs.getDefault().getLong("long_time_stamp");
                    msgInfo.f_createTime = (System.currentTimeMillis() + timeAdjust)/1000;
                    msgInfo.f_content = sb.toString();
                    MsgStorage.getInstance().add(msgInfo);

                    // Navigation and toasts are sent to the UI thread because this callback is not
                    // assumed to run there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isCreatingGroup) {
                                openChat();
                                showToast("创建成功");
                            } else {
                                showToast("添加成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                } else {
                    // 未拿到群信息时仍提示成功，用户需要手动刷新群组
                    if (isCreatingGroup) {
                        // In this branch finish() is called directly, without going through
                        // runOnUiThread.
                        TGTToast.showToast("创建成功，但更新群信息出现异常，请在联系人页面刷新群组后进入群聊");
                        hideProgress();
                        finish();
                    } else {
                        TGTToast.showToast("添加成功");
                        finish();
                    }
                }
            } else {
                // On failure the picker stays open with the selection kept, so the user can try
                // again.
                hideProgress();
                TGTToast.showToast("" + errMsg);
            }
        }
    };

    private void openChat() {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
        // Uses the groupId field set from the server response.
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", groupId);
        intent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", currentRole.f_roleId);
        startActivity(intent);
        finish();
    }

    /** 保存群成员和群信息 */
    private void saveGroupInfo(JSONObject groupInfo) {
        if (groupInfo == null) return;

        // The existing relationship is read before any write. It decides creator status when
        // adding members, and it is reused instead of building a new one.
        RoleFriendShip oldShip = RoleFriendShipManager.getInstance().getShipByRoleContact(currentRole.f_roleId, groupId);
        // 我是否是群主
        boolean isCreator = isCreatingGroup || (oldShip != null && oldShip.f_type == 7);
        JSONObject infoObj = groupInfo.optJSONObject("info");
        JSONArray memberArray = groupInfo.optJSONArray("members");

        Contact groupContact = null;
        // The group row is saved only when "info" has a positive groupId. Any exception here is
        // only printed, so member saving still runs.
        if (infoObj != null && NumberUtil.getLong(infoObj, "groupId") > 0) {
            try {
                // 保存群
                groupContact = Contact.parseGroupContact(infoObj);
                ContactStorage.getInstance().addOrUpdate(groupContact);

                RoleFriendShip ship = oldShip;
                if (ship == null) {
                    ship = RoleFriendShip.getGroupShip(groupContact, currentRole.f_roleId, isCreator);
                }
                // 添加联系人记录
                if (!isCreatingGroup) {
                    // 先删除群的关系，然后再加
                    RoleFriendShipStorage.getInstance().del(ship);
                }
                // In add-member mode the relationship was deleted first, so this writes it fresh
                // instead of merging it into the old row.
                RoleFriendShipStorage.getInstance().addOrUpdate(ship, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 添加 rolegroup 对应群好友关系
        GameRoleShip roleShip = GameRoleShip.getSelfGroupShip(currentRole.f_gameId, groupId, isCreator);
        // Written even when "info" was missing or invalid, using the groupId field.
        GameRoleShipStorage.getInstance().addOrUpdate(roleShip);

        if (memberArray == null || memberArray.length() == 0) {
            return;
        }

        // 保存群成员和群成员列表关系
        List<Contact> contactList = new ArrayList<Contact>();
        List<GroupMemberShip> groupMembers = new ArrayList<GroupMemberShip>();
        int memCount = memberArray.length();
        JSONArray roleIconArray = new JSONArray();
        // f_order is the index in the server array, so an entry that fails to parse leaves a gap
        // in the order values.
        for (int i = 0; i < memCount; ++i) {
            try {
                Contact contact = Contact.parseContact(memberArray.getJSONObject(i));
                if (contact != null) {
                    contactList.add(contact);

                    // 保存群成员记录
                    GroupMemberShip member = new GroupMemberShip();
                    member.f_roleId = contact.f_roleId;
                    member.f_belongToGroupId = groupId;
                    member.f_order = i;
                    member.f_type = 0;
                    groupMembers.add(member);

                    if (!TextUtils.isEmpty(contact.f_roleIcon)) {
                        roleIconArray.put(contact.f_roleIcon);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only in create mode with a parsed group. The count is memCount, the raw array length,
        // which includes entries that failed to parse; the icons are stored as a JSON array
        // string.
        if (isCreatingGroup && groupContact != null) {
            groupContact.f_friendGroupCount = memCount;
            groupContact.f_roleIcon = roleIconArray.toString();
            ContactStorage.getInstance().addOrUpdate(groupContact);
        }

        // Receives only the members that parsed.
        GroupMemberShipManager.getInstance().updateGroupMemberAndGroupMemberShip(groupId, contactList, groupMembers);
    }

    /**
     * 发起游戏群
     */
    private void inviteMembers() {
        JSONObject param = new JSONObject();
        // 键 0、1、2 分别是 app好友、游戏好友、SNS好友，其余键为群ID
        JSONArray appRoleIds = new JSONArray();
        JSONArray gameRoleIds = new JSONArray();
        JSONArray snsRoleIds = new JSONArray();
        Map<Long, JSONArray> groupRoleIds = new HashMap<>();
        // Each selection goes to the first bucket that fits: an AppContact by main role ID, then a
        // game friend of the current role, then an SNS friend, then the first group containing it.
        // A Contact that fits none of these is not sent.
        for (Object obj : selectedList) {
            if (obj instanceof AppContact) {
                AppContact ac = (AppContact)obj;
                appRoleIds.put(ac.f_mainRoleId);
            } else if (obj instanceof Contact) {
                Contact ct = (Contact)obj;
                if (ContactManager.getInstance().isContactBelongToRole(ct.f_roleId, currentRole.f_roleId)) {
                    gameRoleIds.put(ct.f_roleId);
                } else {
                    // 是否是SNS好友
                    if (SnsFriendShipManager.getInstance().getSnsFriendShip(currentRole.f_openId, ct.f_roleId) != null) {
                        snsRoleIds.put(ct.f_roleId);
                    } else {
                        for (Contact group : groups) {
                            long gid = group.f_roleId;
                            long id = ct.f_roleId;
                            if (ContactManager.getInstance().isContactInGroup(gid, id)) {
                                JSONArray memberRoleIds = groupRoleIds.get(gid);
                                if (memberRoleIds == null) {
                                    memberRoleIds = new JSONArray();
                                }
                                memberRoleIds.put(id);
                                groupRoleIds.put(gid, memberRoleIds);
                                break;
                            }
                        }
                    }
                }
            }
        }
        try {
            // The friend the chat was started from is added to key "0": the app contact's main
            // role if appFriendId is positive, otherwise gameFriendId.
            if (invitedViaAppFriend) {
                if (appFriendId > 0) {
                    AppContact ac = AppContactManager.getInstance().getAppContact(appFriendId);
                    if (ac != null) {
                        if (ac.f_mainRoleId > 0) {
                            appRoleIds.put(ac.f_mainRoleId);
                        }
                    }
                } else {
                    if (gameFriendId > 0) {
                        appRoleIds.put(gameFriendId);
                    }
                }
            }

            if (appRoleIds.length() > 0) {
                param.put("0", appRoleIds);
            }
            if (gameRoleIds.length() > 0) {
                param.put("1", gameRoleIds);
            }
            if (snsRoleIds.length() > 0) {
                param.put("2", snsRoleIds);
            }
            // Group buckets use the decimal group ID as the key. For example, group 12345 becomes
            // "12345" mapped to its member role IDs.
            if (groupRoleIds.size() > 0) {
                for (Map.Entry<Long, JSONArray> entry : groupRoleIds.entrySet()) {
                    param.put(entry.getKey() + "", entry.getValue());
                }
            }

            // friendRoleId is 0 for a new group, otherwise the chat partner's role ID from the
            // intent.
            BuildSelfGroupScene scene = new BuildSelfGroupScene(myUserId, currentRole.f_gameId, currentRole.f_roleId, param.toString(), friendRoleId);
            scene.setCallback(netCallback);
            NetSceneQueue.getInstance().sendInBackground(scene);
        } catch (JSONException e) {
            hideProgress();
            e.printStackTrace();
        }
    }
}
