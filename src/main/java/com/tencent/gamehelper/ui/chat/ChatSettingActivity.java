/*
 * Shows the settings screen for one group-style chat and keeps its local and server-side state in
 * step. onCreate sets the layout and then calls initViews, which reads the intent and picks the
 * role and stored ship. It then fills one of two layouts: a hall-style layout for self groups,
 * sub-halls, open-black groups and halls, and a plain group layout for everything else. Members,
 * the notice and the mute setting arrive through background net scenes. Their callbacks update
 * views on the UI thread and append into groupMembers or hallMembers, which the grid adapters read
 * by reference. Pin and mute choices are written to ContactProperties and Session storage, while
 * leave and add-member outcomes go back to the caller through setResult extras.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.AppIdProvider;
import com.tencent.bible.utils.NetworkUtil;
import bili.SpecialOnlinesScene;
import bili.UiStringIds;
import bili.SetMessageScene;
import bili.CommonHeaderFactory;
import bili.ViewFinder;
import bili.DensityUtil;
import bili.ChatEventReporter;
import bili.AppContext;
import bili.GroupInfoScene;
import bili.ResLayout;
import bili.ServiceLocator;
import bili.GroupNoticeScene;
import bili.NetEndListener;
import bili.EventCenter;
import bili.MessageSettingScene;
import bili.DelSelfGroupScene;
import bili.GameIdMapping;
import bili.MmkvPrefs;
import bili.GroupOnlineScene;
import bili.NetSceneQueue;
import bili.ResId;
import bili.SaveGroupScene;
import bili.ResColor;
import bili.ResDrawable;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.GroupMemberShipManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactPropertiesStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.openblack.OpenBlackSettingActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves every clickable view that initViews registers, and it dispatches by view
 * id, so both layouts' pin and mute boxes reach the same handlers.
 */
public class ChatSettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Bound twice in initViews; the second binding picks the sticky-top box that matches the
     * stored ship's type, and that box is the one updatePushTop reads.
     */
    private CheckBox pushTopCheckBox;
    private CheckBox notifyCheckBox;
    /**
     * Found only in the hall-style layout, with its listener set only for self groups, so
     * updateCheckState is reached only from that case.
     */
    private CheckBox stateCheckBox;
    private TextView noticeText;
    private GridView memberGridView;
    private GridView hallGridView;
    private View noticeView;
    private View groupNameView;
    private View openBlackSettingView;
    private Button quitButton;
    private View noticeRedDot;
    /**
     * Raw "data" object of the last successful notice load, handed to AnnounceBoardActivity; it
     * stays null until loadNotice succeeds.
     */
    private String noticeJson;
    /**
     * Starts from the "is_owner" extra, but for self groups initViews overwrites it by comparing
     * the contact's owner id with the app id.
     */
    private boolean isOwner;
    /**
     * -1 when neither the current game nor the current sub-game is known.
     */
    private int gameId;
    /**
     * 0 when no role could be found for either the current game or the contact's game.
     */
    private long roleId;
    /**
     * Taken from "chat_group_id"; -1 if the extra is missing. It is the key for every request and
     * local lookup here.
     */
    private long groupId;
    /**
     * Compared against each member's role id in GroupMemberAdapter to show the owner label in
     * open-black groups.
     */
    private long openBlackOwnerId;
    private TextView groupNameText;
    private GroupMemberAdapter groupMemberAdapter;
    private HallMemberAdapter hallMemberAdapter;

    /**
     * The adapters keep this exact list instance, so loaders append to it rather than replace it.
     * The plain group branch of initViews is the exception and assigns a fresh list.
     */
    private List<Contact> groupMembers = new ArrayList<>();
    /**
     * Shared with HallMemberAdapter by reference; loadOnlineMembers appends to it.
     */
    private List<Contact> hallMembers = new ArrayList<>();

    private Contact chatContact;
    private RoleFriendShip roleFriendShip;

    //接收销毁本页面的广播
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("destory_chat_setting_activity")) {
                finish();
            } else if (intent.getAction().equals("com.tencent.gamehelper.destroy_parent_activity"))
                finish();
        }
    };

    /**
     * Never returns null. It returns the first stored session whose f_roleId matches, or a new
     * Session whose f_sessionType is set to 0 when none is stored.
     */
    private Session getSessionByRoleId(long roleId) {
        String sqlWhere = "f_roleId=?";
        String[] sqlWhereArgs = new String[1];
        sqlWhereArgs[0] = roleId + "";
        List<Session> sessions = SessionStorage.getInstance().getSelectItemList(sqlWhere, sqlWhereArgs, null, null);
        Session session = new Session();
        if (sessions == null || sessions.isEmpty()) {
            session.f_sessionType = 0;
        } else {
            session = sessions.get(0);
        }
        return session;
    }

    /**
     * The properties key is (session role, owner role, session type). For session type 10, when
     * GameManager.isDNFIP() is false, the owner part becomes gameId. The result may be null, and
     * callers check for that.
     */
    private ContactProperties getContactPropertiesByRoleId(long roleId) {
        Session session = getSessionByRoleId(roleId);
        long belongRoleId = session.f_belongRoleId;
        if (session.f_sessionType == 10 && !GameManager.isDNFIP()) {
            belongRoleId = gameId;
        }

        return ContactPropertiesManager.getInstance().getContactProperties(session.f_roleId, belongRoleId, session.f_sessionType);
    }

    /**
     * Runs after the checkbox has already toggled, so isChecked is the new wish. A sub-hall stores
     * its pin on its parent hall, whose id comes from the "CHAT_HALL_PARENT_ROLE_ID" extra; any
     * other chat uses groupId.
     */
    private void updatePushTop() {
        boolean isChecked = pushTopCheckBox.isChecked();
        long hallRoleId;
        if (RoleFriendShip.isSubHall(roleFriendShip)) {
            hallRoleId = getIntent().getLongExtra("CHAT_HALL_PARENT_ROLE_ID", 0);
        } else {
            hallRoleId = groupId;
        }

        ContactProperties contactProperties = getContactPropertiesByRoleId(hallRoleId);
        if (contactProperties != null) {
            if (isChecked) {
                // Stored in whole seconds; for example 12,345 ms becomes 12. A value of 0 means
                // not pinned, and initViews checks for a value > 0.
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
                ChatEventReporter.reportChatMessage(21418, 501);
            } else {
                contactProperties.f_pushTopTime = 0;
                ChatEventReporter.reportChatMessage(21419, 501);
            }
        } else {
            // No properties record exists yet, so a new one is built from the session's type,
            // owner and role. getSessionByRoleId supplies a blank session when none is stored.
            Session session = getSessionByRoleId(hallRoleId);
            ContactProperties myContactProperties = new ContactProperties();
            myContactProperties.f_properType = session.f_sessionType;
            myContactProperties.f_belongToRoleId = session.f_belongRoleId;
            myContactProperties.f_roleId = session.f_roleId;

            contactProperties = myContactProperties;
            if (isChecked) {
                contactProperties.f_pushTopTime = System.currentTimeMillis() / 1000;
                ChatEventReporter.reportChatMessage(21418, 501);
            } else {
                contactProperties.f_pushTopTime = 0;
                ChatEventReporter.reportChatMessage(21419, 501);
            }
            // A new record for session type 10 outside DNF is keyed by the game id rather than the
            // session's owner role.
            if (session.f_sessionType == 10 && !GameManager.isDNFIP()) {
                contactProperties.f_belongToRoleId = gameId;
            }
        }
        // Persists the record first; the loop below then copies the same pin time onto every
        // session row for this role id.
        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);
        String sqlWhere = "f_roleId=?";
        String[] sqlWhereArgs = new String[1];
        sqlWhereArgs[0] = hallRoleId + "";
        // Each matching session gets the new pin time, so session rows and the properties record
        // agree.
        List<Session> sessions = SessionStorage.getInstance().getSelectItemList(sqlWhere, sqlWhereArgs, null, null);
        if (sessions != null && !sessions.isEmpty()) {
            for (Session session : sessions) {
                session.f_pushTopTime = contactProperties.f_pushTopTime;
                SessionStorage.getInstance().update(session);
            }
        }
    }


    /**
     * Request code 4 is what onActivityResult checks to pass the add-member success back to the
     * caller.
     */
    private void openAddMember() {
        Intent intent = new Intent(this, InvokeGroupChatActivity.class);
        intent.putExtra("REQUEST_ADD_MEMBER", true);
        intent.putExtra("KEY_CHATTING_FRINED_ROLE_ID", groupId);
        startActivityForResult(intent, 4);
    }


    /**
     * 从群成员中随机选出最多6个在线成员，关系所属的角色直接加入
     */
    private List<Contact> getRandomOnlineMembers(Contact contactRole, RoleFriendShip roleFriendShip) {
        List<Contact> resultMembers = new ArrayList<Contact>();
        List<Contact> onlineMembers = new ArrayList<Contact>();
        if (contactRole == null) {
            return resultMembers;
        }
        //选出一部分联系人
        List<Contact> resultContacts = GroupMemberShipManager.getInstance().getGroupMemberByGroup(contactRole.f_roleId);
        if (resultContacts == null || resultContacts.size() == 0) {
            return resultMembers;
        }
        for (Contact contact : resultContacts) {
            //关系所属的角色直接加入
            if (roleFriendShip != null && contact.f_roleId == roleFriendShip.f_belongToRoleId) {
                resultMembers.add(contact);
            } else {
                //必须在线
                if (contact.f_onlineStatus != 0) {
                    onlineMembers.add(contact);
                }
            }
        }
        //如果在线人数大于0
        if (onlineMembers.size() > 0) {
            //选出6个人
            int maxCount = 6;
            if (onlineMembers.size() <= maxCount) {
                maxCount = onlineMembers.size();
            }

            List<Integer> randoms = new ArrayList<>();
            Random random = new Random();
            // Draws until maxCount distinct indices exist. The loop ends because maxCount is never
            // larger than the list size.
            while (randoms.size() < maxCount) {
                int randomValue = random.nextInt(onlineMembers.size());
                if (!randoms.contains(randomValue)) {
                    randoms.add(randomValue);
                }
            }

            for (Integer index : randoms) {
                resultMembers.add(onlineMembers.get(index));
            }
        }
        return resultMembers;
    }


    /**
     * Callers pass 0 for the group member list and 1 for the hall online list.
     */
    private void openMembers(int hallOrGroup) {
        Intent intent = new Intent(this, ChatMembersActivity.class);
        intent.putExtra("CHAT_ROLE_FRIEND_SHIP", roleFriendShip);
        intent.putExtra("CHAT_MEMBER_TYPE", hallOrGroup);
        startActivity(intent);
    }

    /**
     * Must run after setContentView, because every view is looked up here. It also sets groupId,
     * roleId, gameId, chatContact and roleFriendShip, which all later requests read.
     */
    private void initViews() {
        Intent intent = getIntent();
        groupId = intent.getLongExtra("chat_group_id", -1);
        ChatEventReporter.reportGroupEvent23211(groupId);
        isOwner = intent.getBooleanExtra("is_owner", false);
        openBlackOwnerId = intent.getLongExtra("open_black_owner_id", -1);
        GameItem gameItem;
        if (GameManager.getInstance().isDNFIP()) {
            //DNF 取当前子游戏
            gameItem = AccountMgr.getInstance().getCurrentSubGame();
        } else {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        }
        // Reset before the lookup so a missing game item leaves -1 rather than a stale value.
        gameId = -1;
        if (gameItem != null) {
            gameId = gameItem.f_gameId;
        }

        View groupView = findViewById(ResId.CHAT_TYPE_SELF_GROUP);
        View hallView = findViewById(ResId.CHAT_TYPE_SUB_HALL);
        RelativeLayout roleMemberLayout = (RelativeLayout) findViewById(ResId.CHAT_TYPE_SELF_MEMBER);
        RelativeLayout onlineMemberLayout = (RelativeLayout) findViewById(ResId.CHAT_TYPE_SUB_ONLINE_MEMBER);
        chatContact = ContactManager.getInstance().getContact(groupId);
        //查不到联系人时使用默认游戏 id
        int contactGameId = GameIdMapping.platformId;
        if (chatContact != null) contactGameId = chatContact.f_gameId;
        // 0 when the contact is unknown. The raw group type is then mapped through
        // RoleFriendShip.getGroupShipType before deciding the layout.
        int roleChatType = 0;
        if (chatContact != null) roleChatType = chatContact.f_groupType;

        roleChatType = RoleFriendShip.getGroupShipType(roleChatType, true);

        Role role = AccountMgr.getInstance().getCurrentRole();
        //当前角色为空或游戏不匹配时按联系人的游戏取角色
        if (role == null) {
            role = RoleManager.getRole(gameId);
        }
        // A role from a different game than the contact is replaced. For example, a current role
        // in game 1 with a contact in game 2 gives the role for game 2.
        if (role == null || role.f_gameId != contactGameId) {
            role = RoleManager.getRole(contactGameId);
        }

        roleId = role == null ? 0 : role.f_roleId;
        // If no ship exists for this role, the ship stored under role 0 is tried. roleFriendShip
        // can still be null after both lookups.
        roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(roleId, groupId);
        if (roleFriendShip == null) {
            roleFriendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(0, groupId);
        }
        // A stored ship (a room's sub-hall ship, type 12) decides the layout over the contact's type.
        if (roleFriendShip != null) roleChatType = roleFriendShip.f_type;
        ChatEventReporter.startTrackingEvent(21405, 501);
        setTitle(getString(UiStringIds.chat_title));

        // Local member count, used as the open-black count until loadGroupMembers replaces it; 0
        // is passed when the contact is unknown.
        int memberCount = GroupMemberShipManager.getInstance().getGroupMemberCount(chatContact != null ? chatContact.f_roleId : 0);
        // Any of these four types gets the hall-style layout, and the branches inside choose
        // between self group, open-black group and sub-hall or hall.
        if (RoleFriendShip.isSelfGroup(roleChatType) || RoleFriendShip.isSubHall(roleChatType) ||
                RoleFriendShip.isOpenBlackGroup(roleChatType) || RoleFriendShip.isHall(roleChatType)) {
            groupView.setVisibility(View.GONE);
            hallView.setVisibility(View.VISIBLE);
            noticeView = findViewById(ResId.CHAT_SUB_HALL_NOTICE);
            groupNameView = findViewById(ResId.CHAT_SUB_HALL_NAME);
            stateCheckBox = (CheckBox) findViewById(ResId.CHAT_SUB_CHECK_BOX);
            quitButton = (Button) findViewById(ResId.quit_group);
            noticeRedDot = findViewById(ResId.CHAT_SUB_HALL_RED_DOT);
            groupNameText = (TextView) findViewById(ResId.CHAT_SUB_HALL_NAME_TEXT);
            memberGridView = (GridView) findViewById(ResId.CHAT_SUB_MEMBER_GRID);
            TextView onlineNumberText = (TextView) findViewById(ResId.CHAT_SUB_ONLINE_MEMBER_NUMBER);
            TextView memberCountText = (TextView) findViewById(ResId.CHAT_SUB_ONLINE_MEMBER_COUNT);
            quitButton.setOnClickListener(this);
            noticeText = (TextView) hallView.findViewById(ResId.CHAT_ANNOUNCE_TEXT);
            if (RoleFriendShip.isSelfGroup(roleChatType)) {
                stateCheckBox.setOnClickListener(this);
                groupNameView.setOnClickListener(this);
                groupNameText.setText(chatContact != null ? chatContact.f_roleName : "");
                long ownerId = chatContact != null ? chatContact.f_owner : 0;
                // Compares the owner id as a decimal string with the app id, so only the group's
                // creator sees the dissolve text and loses the save checkbox.
                isOwner = TextUtils.equals(ownerId + "", AppIdProvider.getAppId());
                String ownerNick = "";

                if (isOwner) {
                    AppContact appContact = AppContactManager.getInstance().getMySelfContact();
                    if (appContact != null) ownerNick = appContact.f_nickname;
                    quitButton.setText(getString(UiStringIds.dissolve_group));
                    findViewById(ResId.CHAT_SUB_CHECK_LAYOUT).setVisibility(View.GONE);
                } else {
                    AppContact friend = AppContactManager.getInstance().getAppContact(ownerId);
                    if (friend == null) {
                        ServiceLocator.NetSceneFactory factory = ServiceLocator.getNetSceneFactory();
                        if (factory != null) {
                            LegacyNetScene netScene = factory.createRequest(ownerId, null);
                            netScene.setCallback(new NetEndListener() {
                                @Override
                                public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extValue) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (data == null) {
                                                return;
                                            }

                                            JSONObject jsonData = data.optJSONObject("data");
                                            if (jsonData == null) {
                                                return;
                                            }

                                            String nickname = jsonData.optString("nickname");
                                            TextView ownerText = (TextView) findViewById(ResId.CHAT_SUB_ONLINE_MEMBER_NUMBER);
                                            ownerText.setText(getString(UiStringIds.group_owner, nickname));
                                        }
                                    });
                                }
                            });
                            NetSceneQueue.getInstance().sendInBackground(netScene);
                        }
                    }

                    if (friend != null) {
                        ownerNick = friend.f_nickname;
                    }

                    quitButton.setText(getString(UiStringIds.quit_group_chat));
                    // f_type 7 checks the save box and 8 clears it; any other type leaves the
                    // layout default.
                    if (roleFriendShip != null) {
                        if (roleFriendShip.f_type == 7) {
                            stateCheckBox.setChecked(true);
                        } else if (roleFriendShip.f_type == 8) {
                            stateCheckBox.setChecked(false);
                        }
                    }
                }

                findViewById(ResId.CHAT_SUB_HALL_NAME).setOnClickListener(this);
                onlineNumberText.setText(getString(UiStringIds.group_owner, ownerNick));
                // Shows 0 until loadMemberList returns and writes the real count.
                memberCountText.setText(getString(UiStringIds.group_member_number, 0));
                loadMemberList();
            } else if (RoleFriendShip.isOpenBlackGroup(roleChatType)) {
                findViewById(ResId.CHAT_SUB_CHECK_LAYOUT).setVisibility(View.GONE);
                findViewById(ResId.CHAT_SUB_DIVIDER).setVisibility(View.GONE);
                findViewById(ResId.CHAT_SUB_DIVIDER_2).setVisibility(View.GONE);
                findViewById(ResId.CHAT_SUB_HALL_NAME).setVisibility(View.GONE);
                quitButton.setVisibility(View.GONE);
                openBlackSettingView = findViewById(ResId.CHAT_SUB_BLACK_SETTING_LAYOUT);
                // Only the owner gets the entry to the open-black settings screen; everyone else
                // loses it and its divider.
                if (isOwner) {
                    openBlackSettingView.setVisibility(View.VISIBLE);
                    openBlackSettingView.setOnClickListener(this);
                } else {
                    findViewById(ResId.CHAT_SUB_BLACK_SETTING_DIV).setVisibility(View.GONE);
                    openBlackSettingView.setVisibility(View.GONE);
                }

                // 给群成员添一点間距
                View onlineMemberGroup = hallView.findViewById(ResId.CHAT_SUB_ONLINE_MEMBER_GROUP);
                // Adds 10 dp to the existing top margin, and only when the parent is a
                // LinearLayout; otherwise the layout params are left untouched.
                if (onlineMemberGroup.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) onlineMemberGroup.getLayoutParams();
                    lp.topMargin = lp.topMargin + DensityUtil.dp2px(
                            getApplicationContext(), 10.0f);
                    onlineMemberGroup.setLayoutParams(lp);
                }

                onlineNumberText.setText(getString(UiStringIds.open_black_member_title));
                // Starts with the local member count; loadGroupMembers overwrites this label with
                // the server's online number plus "人".
                memberCountText.setText(getString(UiStringIds.group_member_all_count, memberCount));
                //设置箭头
                Drawable drawable = getResources().getDrawable(ResDrawable.arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                memberCountText.setCompoundDrawables(null, null, drawable, null);
                memberCountText.setCompoundDrawablePadding(DensityUtil.dp2px(getApplicationContext(), 5.0f));
                memberCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMembers(0);
                    }
                });

                loadGroupMembers();
            } else {
                findViewById(ResId.CHAT_SUB_CHECK_LAYOUT).setVisibility(View.GONE);
                findViewById(ResId.CHAT_SUB_DIVIDER).setVisibility(View.GONE);
                findViewById(ResId.CHAT_SUB_DIVIDER_2).setVisibility(View.GONE);
                findViewById(ResId.CHAT_HALL_OWNER_LAYOUT).setVisibility(View.GONE);

                // 给群成员添一点間距
                View onlineMemberGroup = hallView.findViewById(ResId.CHAT_SUB_ONLINE_MEMBER_GROUP);
                if (onlineMemberGroup.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) onlineMemberGroup.getLayoutParams();
                    lp.topMargin = lp.topMargin + DensityUtil.dp2px(
                            getApplicationContext(), 10.0f);
                    onlineMemberGroup.setLayoutParams(lp);
                }

                onlineNumberText.setText(getString(UiStringIds.hall_member_title));
                memberCountText.setText("" + (chatContact != null ? chatContact.f_friendGroupCountStr : ""));
                //设置箭头
                Drawable drawable = getResources().getDrawable(ResDrawable.arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                memberCountText.setCompoundDrawables(null, null, drawable, null);
                memberCountText.setCompoundDrawablePadding(DensityUtil.dp2px(getApplicationContext(), 5.0f));
                memberCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMembers(0);
                    }
                });

                quitButton.setText(getString(UiStringIds.quit_group_chat));
                // Title comes from the "CHAT_HALL_NAME" extra, not from the contact.
                groupNameText.setText("" + intent.getStringExtra("CHAT_HALL_NAME"));

                loadGroupMembers();

                // The hall online grid is shown and loaded only when GameManager.isCFIP() is
                // false; otherwise hallGridView and hallMemberAdapter stay null.
                if (!GameManager.isCFIP()) {
                    findViewById(ResId.CHAT_HALL_GROUP).setVisibility(View.VISIBLE);
                    TextView memberNumberText = (TextView) findViewById(ResId.CHAT_HALL_NUMBER);
                    memberNumberText.setText("");
                    //设置箭头
                    Drawable arrowDrawable = getResources().getDrawable(ResDrawable.arrow);
                    arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(),
                            arrowDrawable.getMinimumHeight());
                    memberNumberText.setCompoundDrawables(null, null, arrowDrawable, null);
                    memberNumberText.setCompoundDrawablePadding(
                            DensityUtil.dp2px(
                                    getApplicationContext(), 5.0f));

                    memberNumberText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMembers(1);
                        }
                    });

                    hallGridView = (GridView) findViewById(ResId.CHAT_HALL_GRID);
                    hallMemberAdapter = new HallMemberAdapter(hallMembers);
                    hallGridView.setAdapter(hallMemberAdapter);
                    loadOnlineMembers();
                }
            }
            // Bound to the shared groupMembers list, so loadGroupMembers can append and call
            // notifyDataSetChanged without rebuilding.
            groupMemberAdapter = new GroupMemberAdapter(groupMembers);
            memberGridView.setAdapter(groupMemberAdapter);
        } else {
            groupView.setVisibility(View.VISIBLE);
            hallView.setVisibility(View.GONE);
            noticeView = findViewById(ResId.CHAT_ANNOUNCE_LAYOUT);
            noticeRedDot = findViewById(ResId.CHAT_ANNOUNCE_RED_DOT);
            noticeText = (TextView) groupView.findViewById(ResId.CHAT_ANNOUNCE_TEXT);

            roleMemberLayout.setOnClickListener(this);
            roleMemberLayout.setVisibility(View.VISIBLE);
            onlineMemberLayout.setVisibility(View.GONE);

            TextView onlineNumberText = (TextView) roleMemberLayout.findViewById(ResId.CHAT_GROUP_ONLINE_NUMBER);
            TextView memberCountText = (TextView) roleMemberLayout.findViewById(ResId.CHAT_GROUP_MEMBER_COUNT);
            findViewById(ResId.CHAT_GROUP_OPTION_DIVIDER).setVisibility(View.GONE);
            findViewById(ResId.CHAT_GROUP_OPTION_ENTRY).setVisibility(View.GONE);

            // Counts and sample avatars appear only for group types 1, 2 or 3, or in a gather
            // game, and only when the contact is known; otherwise the grid is empty.
            if (chatContact != null && (roleChatType == 1 || roleChatType == 2 || roleChatType == 3
                    || GameManager.getInstance().isGatherGame())) {
                int onlineMemberCount = GroupMemberShipManager.getInstance()
                        .getGroupMemberOnlineCount(chatContact.f_roleId);
                onlineNumberText.setText(getString(UiStringIds.chat_setting_member_onlines, onlineMemberCount));
                memberCountText.setText(getString(UiStringIds.chat_setting_member_count, memberCount));
                // Replaces groupMembers with a new list. groupMemberAdapter stays null in this
                // branch, and the grid gets its own adapter below.
                groupMembers = getRandomOnlineMembers(chatContact, roleFriendShip);
            }

            memberGridView = (GridView) findViewById(ResId.CHAT_GROUP_GRID);
            memberGridView.setAdapter(new GroupMemberAdapter(groupMembers));
            // Tapping any avatar opens the full member list, but only when a ship exists to pass
            // along.
            memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (roleFriendShip != null) {
                        openMembers(0);
                    }
                }
            });
        }

        noticeView.setVisibility(View.VISIBLE);
        loadNotice();
        // This first binding is replaced just below. The choice there goes by the stored ship, not
        // by roleChatType, and listeners end up on whichever boxes were found.
        pushTopCheckBox = (CheckBox) findViewById(ResId.CHAT_STICKY_TOP_BOX);
        notifyCheckBox = (CheckBox) findViewById(ResId.CHAT_NOTIFY_BOX);
        pushTopCheckBox.setOnClickListener(this);
        notifyCheckBox.setOnClickListener(this);

        if (!RoleFriendShip.isSelfGroup(roleFriendShip) && !RoleFriendShip.isSubHall(roleFriendShip) &&
                !RoleFriendShip.isOpenBlackGroup(roleFriendShip)) {
            pushTopCheckBox = (CheckBox) findViewById(ResId.CHAT_GROUP_STICKY_TOP_BOX);
            notifyCheckBox = (CheckBox) findViewById(ResId.CHAT_GROUP_NOTIFY_BOX);
        } else {
            pushTopCheckBox = (CheckBox) findViewById(ResId.CHAT_STICKY_TOP_BOX);
            notifyCheckBox = (CheckBox) findViewById(ResId.CHAT_NOTIFY_BOX);
        }
        pushTopCheckBox.setOnClickListener(this);
        notifyCheckBox.setOnClickListener(this);

        ContactProperties contactProperties;
        if (RoleFriendShip.isSubHall(roleFriendShip)) {
            Intent intentTop = getIntent();
            long hallRoleId = intentTop.getLongExtra("CHAT_HALL_PARENT_ROLE_ID", 0);
            contactProperties = getContactPropertiesByRoleId(hallRoleId);
        } else {
            contactProperties = getContactPropertiesByRoleId(groupId);
        }
        // Restores the pin and mute boxes from local properties. The pin box uses the same
        // hall-or-group key as updatePushTop, so a sub-hall reads its parent's record; the mute
        // box uses groupId, as saveNotifyState does.
        if (contactProperties != null) {
            //恢复置顶和免打扰状态
            if (contactProperties.f_pushTopTime > 0)
                pushTopCheckBox.setChecked(true);
        }
        // The mute state is always read from the groupId record, even for a sub-hall, matching
        // where saveNotifyState writes it.
        ContactProperties notifyProperties = getContactPropertiesByRoleId(groupId);
        if (notifyProperties != null && notifyProperties.f_notifyState == 1)
            notifyCheckBox.setChecked(true);
    }

    /**
     * Called only for halls when GameManager.isCFIP() is false. It requests the online list for
     * the ship's owner role (0 without a ship) and this group.
     */
    private void loadOnlineMembers() {
        long belongRoleId = 0;
        if (roleFriendShip != null) {
            belongRoleId = roleFriendShip.f_belongToRoleId;
        }
        long finalBelongRoleId = belongRoleId;
        LegacyNetScene netScene = new SpecialOnlinesScene(finalBelongRoleId, groupId, 1, 1);
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extValue) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long self = 0;
                        if (roleFriendShip != null) {
                            self = roleFriendShip.f_belongToRoleId;
                        }

                        // Any non-zero flag or error code, or a null payload, ends in a toast and
                        // leaves the hall grid empty.
                        if (flag != 0 || errCode != 0 || data == null) {
                            showToast("群成员加载失败，请稍候再试");
                            return;
                        }

                        JSONObject object = data.optJSONObject("data");
                        if (object == null) {
                            return;
                        }

                        int onlineCount = object.optInt("onlineNum");
                        TextView onlineText = (TextView) findViewById(ResId.CHAT_HALL_NUMBER);
                        // Writes the server's online count, such as "12人在线", into the hall counter
                        // that initViews left blank.
                        onlineText.setText(onlineCount + "人在线");

                        JSONArray array = object.optJSONArray("list");
                        if (array != null && array.length() > 0) {
                            // Keeps at most the first 7 entries; a list of 20 adds indices 0 to 6.
                            // Entries are appended, so each call adds to what is already there.
                            for (int index = 0; index < 7 && index < array.length(); index++) {
                                Contact contact = Contact.parseContact(array.optJSONObject(index));
                                hallMembers.add(contact);
                            }

                            if (hallMemberAdapter == null)
                                hallMemberAdapter = new HallMemberAdapter(hallMembers);
                            hallMemberAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Fetches online members for open-black groups, sub-halls and halls. It uses the ship's owner
     * role, or 0 without a ship.
     */
    private void loadGroupMembers() {
        long roleId = 0;
        if (roleFriendShip != null) {
            roleId = roleFriendShip.f_belongToRoleId;
        }
        LegacyNetScene netScene = new GroupOnlineScene(roleId, groupId, 1);
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag != 0 || errCode != 0 || data == null) {
                            showToast("群成员加载失败，请稍候再试");
                            return;
                        }

                        JSONObject object = data.optJSONObject("data");
                        if (object == null) {
                            return;
                        }

                        // Only open-black groups show the server's online number here, for example
                        // "5人", replacing the local count set in initViews.
                        if (RoleFriendShip.isOpenBlackGroup(roleFriendShip)) {
                            int onlineCount = object.optInt("onlineNum");
                            TextView memberCountText = (TextView) findViewById(ResId.CHAT_SUB_ONLINE_MEMBER_COUNT);
                            memberCountText.setText(onlineCount + "人");
                        }

                        JSONArray list = object.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            // As in loadOnlineMembers, at most the first 7 members are appended.
                            for (int index = 0; index < 7 && index < list.length(); index++) {
                                Contact contact = Contact.parseContact(list.optJSONObject(index));
                                groupMembers.add(contact);
                            }

                            if (groupMemberAdapter == null)
                                groupMemberAdapter = new GroupMemberAdapter(groupMembers);
                            groupMemberAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Loads a self group's full member list. Parsing happens in the callback, and only the view
     * work is posted to the main handler.
     */
    private void loadMemberList() {
        long roleId = 0;
        if (roleFriendShip != null) {
            roleId = roleFriendShip.f_belongToRoleId;
        }
        GroupInfoScene groupInfoScene = new GroupInfoScene(groupId,
                roleFriendShip == null ? 0 : roleFriendShip.f_roleId, true);
        groupInfoScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extValue) {
                // Runs off the UI thread. Only the list, label and adapter updates are posted to
                // the main handler.
                if (flag == 0 && errCode == 0) {
                    if (data == null) {
                        return;
                    }
                    JSONObject object = data.optJSONObject("data");
                    if (object == null) {
                        return;
                    }
                    JSONObject info = object.optJSONObject("info");
                    if (info == null) {
                        return;
                    }

                    info.optInt("memberCount");
                    final List<Contact> loadedMembers = new ArrayList<>();
                    final JSONArray members = object.optJSONArray("members");
                    if (members != null) {
                        // A member that fails to parse is skipped, so the grid can hold fewer
                        // avatars than the array has entries.
                        for (int index = 0; index < members.length(); index++) {
                            try {
                                JSONObject memberObject = members.getJSONObject(index);
                                Contact contact = Contact.parseContact(memberObject);
                                loadedMembers.add(contact);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A contact with no role id is the grid's add-member slot.
                    loadedMembers.add(new Contact());

                    // For example, 5 members give 5 avatars plus the add slot. The count label
                    // uses the raw array length, counting any entries that failed to parse.
                    AppContext.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            groupMembers.addAll(loadedMembers);
                            TextView memberCountText = (TextView) findViewById(ResId.CHAT_SUB_ONLINE_MEMBER_COUNT);
                            memberCountText.setText(getString(UiStringIds.group_member_number,
                                    members != null ? members.length() : 0));
                            // A new adapter is built over the same list that now includes the add
                            // slot; the field groupMemberAdapter is not updated.
                            memberGridView.setAdapter(new GroupMemberAdapter(groupMembers));
                        }
                    });
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(groupInfoScene);
    }

    /**
     * Not called for sub-halls, as onCreate checks. The server's shield flag overrides the mute
     * state that initViews restored from local storage, and is then saved locally.
     */
    private void loadNotifySetting() {
        LegacyNetScene netScene = new MessageSettingScene(gameId, roleId, groupId, "group");
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extValue) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errCode == 0) {
                            if (data != null) {
                                JSONObject object = data.optJSONObject("data");
                                if (object == null) {
                                    return;
                                }
                                boolean shield = object.optInt("shield") == 1;
                                object.optInt("notify");
                                object.optInt("mute");

                                // shield 1 checks the mute box; any other value clears it.
                                // saveNotifyState then writes the same state to the groupId
                                // record.
                                notifyCheckBox.setChecked(shield);
                                saveNotifyState();
                            }
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Request code 5 makes onActivityResult show the returned name and copy it onto chatContact.
     */
    private void openModifyName() {
        Intent intent = new Intent(this, ModifyGroupNameActivity.class);
        intent.putExtra("MODIFIED_GROUP_ID", groupId);
        intent.putExtra("MODIFIED_ROLE_ID", roleId);
        intent.putExtra("MODIFIED_GROUP_NAME", chatContact != null ? chatContact.f_roleName : "");
        startActivityForResult(intent, 5);
    }

    /**
     * The group id travels inside a Bundle under "KEY_OPEN_BLACK_SETTING_ARGUMENTS", with
     * "KEY_ENTER" set to 2.
     */
    private void openOpenBlackSetting() {
        Intent intent = new Intent(this, OpenBlackSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("CHAT_OPEN_BLACK_GROUP_ID", groupId);
        intent.putExtra("KEY_OPEN_BLACK_SETTING_ARGUMENTS", bundle);
        intent.putExtra("KEY_ENTER", 2);
        startActivity(intent);
    }

    /**
     * The owner and a member send the same DelSelfGroupScene; isOwner changes only the progress
     * and toast text.
     */
    private void dissolveOrQuit() {
        if (isOwner) {
            showProgress("解散中...");
        } else {
            showProgress("正在退出...");
        }

        LegacyNetScene netScene = new DelSelfGroupScene(roleId, groupId);
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extValue) {
                hideProgress();
                String errorString = "";
                // On success the local contact and the (gameId, groupId) game-role ship are
                // deleted. The caller gets "EXIT_BY_DISSOLVE_SELF_GROUP", the screen closes, and
                // ON_DEL_FRIEND is posted so sessions are removed.
                if (flag == 0 && errCode == 0) {
                    errorString = isOwner ? "已解散群聊" : "已退出群聊";
                    if (chatContact != null) {
                        Contact contact = ContactManager.getInstance().getContact(chatContact.f_roleId);
                        List<Contact> contactList = new ArrayList<>();
                        contactList.add(contact);
                        ContactStorage.getInstance().delList(contactList);
                    }
                    GameRoleShip ownerShip = GameRoleShipStorage.getInstance().getShip(gameId, groupId);
                    if (ownerShip != null) {
                        List<GameRoleShip> shipList = new ArrayList<>();
                        shipList.add(ownerShip);
                        GameRoleShipStorage.getInstance().delList(shipList);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("EXIT_BY_DISSOLVE_SELF_GROUP", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    //通知删除会话
                    EventCenter.getInstance().postEventWithData(EventId.ON_DEL_FRIEND, null);
                } else {
                    // On failure the toast shows only the server's errMsg, since errorString
                    // starts empty.
                    errorString += errMsg;
                }
                TGTToast.showToast(errorString);
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * A sub-hall leaves without any request. It returns the same result extra as a dissolve, so
     * the caller handles both the same way.
     */
    private void exitByDissolve() {
        Intent intent = new Intent();
        intent.putExtra("EXIT_BY_DISSOLVE_SELF_GROUP", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showDissolveDialog() {
        // Taps are ignored while a progress indicator shows, which keeps a second leave request
        // from starting during the first.
        if (isShowingProgress()) {
            return;
        }
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setContentVisibility(View.GONE);
        dialog.setConfirmText("确认");
        dialog.setConfirmTextColor(ResColor.dialog_confirm);
        String content = "";
        if (isOwner) {
            content = "是否解散群组？如确认，该群组永久无效并删除!";
        } else {
            content = "是否退出群组？如确认，该群组永久无效并删除!";
        }
        dialog.setRichContent(content);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dissolveOrQuit();
            }
        });
        dialog.show(getSupportFragmentManager(), "dialogFragment");
    }

    /**
     * The box has already toggled when this runs. Without a network connection, or when the server
     * rejects the change, it is flipped back so it still shows the stored state.
     */
    private void toggleShield() {
        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
            showToast("设置失败，请检查网络");
            return;
        }

        boolean checked = notifyCheckBox.isChecked();
        // The new mute wish is sent as 1 or 0, with -1 in the next two slots, for a "group" chat.
        LegacyNetScene netScene = new SetMessageScene(gameId, roleId, groupId,
                checked ? 1 : 0, -1, -1, "group");
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extValue) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag == 0 && errCode == 0) {
                            // Only a confirmed change is persisted locally, so local storage
                            // follows the server.
                            saveNotifyState();
                        } else {
                            notifyCheckBox.setChecked(!notifyCheckBox.isChecked());
                            showToast(errMsg + "");
                        }
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Runs from initViews and again from onRestart, so coming back from the announce board
     * refreshes the red dot. A null payload or a missing "data" object throws inside the try and
     * is caught, and nothing changes.
     */
    private void loadNotice() {
        LegacyNetScene netScene = new GroupNoticeScene(gameId, roleId, groupId);
        netScene.setCallback(new NetEndListener() {

            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extValue) {
                if (flag == 0 && errCode == 0) {
                    try {
                        JSONObject object = data.getJSONObject("data");
                        noticeJson = object.toString();
                        final boolean isManager = object.optBoolean("isManager");
                        final long noticeTime = object.optInt("noticeTime");
                        final long clickTime = MmkvPrefs.getDefault().getLong("KEY_CHAT_CLICK_NOTICE_CONFIG");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The notice row becomes clickable only after a successful load,
                                // so openAnnounce always has noticeJson to pass.
                                noticeView.setOnClickListener(ChatSettingActivity.this);
                                // 非管理员且公告时间晚于上次点击公告的时间时显示小红点
                                if (!isManager && noticeTime > clickTime) {
                                    // CF 不显示小红点
                                    if (!GameManager.isCFIP()) {
                                        noticeRedDot.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    noticeRedDot.setVisibility(View.GONE);
                                }
                                String notice = object.optString("notice");
                                // An empty notice leaves noticeText as the layout has it.
                                if (!TextUtils.isEmpty(notice)) {
                                    noticeText.setVisibility(View.VISIBLE);
                                    noticeText.setText(notice);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Stores the click time in seconds, the unit that loadNotice compares against noticeTime, so
     * the dot disappears on the next reload.
     */
    private void openAnnounce() {
        Intent intent = new Intent(this, AnnounceBoardActivity.class);
        intent.putExtra("data", noticeJson);
        intent.putExtra("groupId", groupId);
        startActivity(intent);
        long currentTime = System.currentTimeMillis() / 1000;
        MmkvPrefs.getDefault().putLongCommit("KEY_CHAT_CLICK_NOTICE_CONFIG",
                currentTime);
    }

    /**
     * Sends the box's new state. On success the toast reads "保存成功" or "取消成功" by state; on failure
     * the box is flipped back and errMsg is shown.
     */
    private void updateCheckState() {
        boolean isChecked = stateCheckBox.isChecked();

        LegacyNetScene netScene = new SaveGroupScene(roleId, groupId, isChecked);
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extValue) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String tip = "";
                        if (flag == 0 && errCode == 0) {
                            tip = stateCheckBox.isChecked()?"保存成功":"取消成功";
                        } else {
                            tip += errMsg;
                            stateCheckBox.setChecked(!stateCheckBox.isChecked());
                        }
                        showToast(tip);
                    }
                });
            }
        });
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Always keyed by groupId, even for a sub-hall. A new record keeps the session's owner role
     * and does not get the gameId replacement that updatePushTop applies.
     */
    private void saveNotifyState() {
        long hallRoleId = groupId;
        ContactProperties contactProperties = getContactPropertiesByRoleId(hallRoleId);
        if (contactProperties == null) {
            Session session = getSessionByRoleId(hallRoleId);
            ContactProperties myContactProperties = new ContactProperties();
            myContactProperties.f_properType = session.f_sessionType;
            myContactProperties.f_belongToRoleId = session.f_belongRoleId;
            myContactProperties.f_roleId = session.f_roleId;

            contactProperties = myContactProperties;
        }
        if (notifyCheckBox.isChecked()) {
            contactProperties.f_notifyState = 1;
        } else {
            contactProperties.f_notifyState = 0;
        }
        ContactPropertiesStorage.getInstance().addOrUpdate(contactProperties, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. Code 4 forwards the add-member success to the caller and
        // closes this screen; code 5 shows the new group name.
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                // A result without data still gets an Intent, so the success extra can always be
                // attached.
                if (data == null) {
                    data = new Intent();
                }
                data.putExtra("ADD_SELF_GROUP_MEMBER_SUCCESS", true);
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == 5) {
                String groupName = data.getStringExtra("MODIFIED_GROUP_NAME");
                groupNameText.setText(groupName);
                if(chatContact != null) chatContact.f_roleName = groupName;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == ResId.CHAT_TYPE_SELF_MEMBER) {
            if (roleFriendShip != null) {
                openMembers(0);
            }
        } else if (id == ResId.CHAT_GROUP_NOTIFY_BOX || id == ResId.CHAT_NOTIFY_BOX) {
            toggleShield();
        } else if (id == ResId.CHAT_GROUP_STICKY_TOP_BOX || id == ResId.CHAT_STICKY_TOP_BOX) {
            updatePushTop();
        } else if (id == ResId.CHAT_ANNOUNCE_LAYOUT || id == ResId.CHAT_SUB_HALL_NOTICE) {
            openAnnounce();
        } else if (id == ResId.CHAT_SUB_CHECK_BOX) {
            updateCheckState();
        } else if (id == ResId.quit_group) {
            if (RoleFriendShip.isSelfGroup(roleFriendShip)) {
                showDissolveDialog();
            } else if (RoleFriendShip.isSubHall(roleFriendShip)) {
                exitByDissolve();
            }
        } else if (id == ResId.CHAT_SUB_HALL_NAME) {
            openModifyName();
        } else if (id == ResId.CHAT_SUB_BLACK_SETTING_LAYOUT) {
            openOpenBlackSetting();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up views and sets roleFriendShip
        // for the sub-hall check below.
        setContentView(ResLayout.chat_setting_activity);
        initViews();
        if (!RoleFriendShip.isSubHall(roleFriendShip))
            loadNotifySetting();
        // The same receiver is registered under two filters, and the single unregisterReceiver in
        // onDestroy removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver,
                new IntentFilter("com.tencent.gamehelper.destroy_parent_activity"));
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver,
                new IntentFilter("destory_chat_setting_activity"));

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
        super.onDestroy();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the notice whenever the screen comes back to the front, so the red dot reflects
        // the click time that openAnnounce saved.
        loadNotice();
    }

    /**
     * Holds the list it is given, not a copy, so appends made by the loaders show after
     * notifyDataSetChanged. A contact with role id 0 or less is drawn as the add-member slot.
     */
    private class GroupMemberAdapter extends BaseAdapter {

        private List<Contact> items = new ArrayList<>();

        public GroupMemberAdapter(List<Contact> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // New cells are inflated only when there is no recycled view; the three
                // visibilities below are reset every time because a recycled cell keeps its old
                // state.
                convertView = LayoutInflater.from(ChatSettingActivity.this).inflate(ResLayout.chat_setting_gl_avatar_item, null, false);
            }

            Contact contact = (Contact) getItem(position);
            ComAvatarViewGroup viewGroup = (ComAvatarViewGroup) ViewFinder.findView(convertView, ResId.CHAT_SET_AVATAR_VIEW);
            viewGroup.bind(ChatSettingActivity.this, CommonHeaderFactory.fromContact(contact));

            View groupOwnerLabel = ViewFinder.findView(convertView, ResId.CHAT_SET_AVATAR_ICON);
            View addGroupMember = ViewFinder.findView(convertView, ResId.ADD_GROUP_MEMBER);

            viewGroup.setVisibility(View.VISIBLE);
            groupOwnerLabel.setVisibility(View.GONE);
            addGroupMember.setVisibility(View.GONE);

            // A positive role id is a real member. The owner label shows only in open-black groups
            // and only for the role id equal to openBlackOwnerId.
            if (contact.f_roleId > 0) {
                //开黑洛圈 显示楼主标签
                if (RoleFriendShip.isOpenBlackGroup(roleFriendShip)) {
                    if (contact.f_roleId == openBlackOwnerId)
                        groupOwnerLabel.setVisibility(View.VISIBLE);
                }
            } else {
                // The add slot hides the avatar and opens the add-member screen, whose result
                // returns under request code 4.
                viewGroup.setVisibility(View.GONE);
                addGroupMember.setVisibility(View.VISIBLE);

                addGroupMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAddMember();
                    }
                });
            }

            // In a gather game the add button is hidden as well, so the add slot shows neither
            // avatar nor button.
            if (GameManager.getInstance().isGatherGame()) {
                addGroupMember.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    /**
     * Same shape as GroupMemberAdapter, without the owner label. It sets both visibilities in each
     * branch, so recycled cells need no reset first.
     */
    private class HallMemberAdapter extends BaseAdapter {

        private List<Contact> items = new ArrayList<>();

        public HallMemberAdapter(List<Contact> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatSettingActivity.this).inflate(ResLayout.chat_setting_hall_avatar_item, null, false);
            }

            Contact contact = (Contact) getItem(position);
            ComAvatarViewGroup viewGroup = (ComAvatarViewGroup) ViewFinder.findView(convertView, ResId.HALL_AVATAR_VIEW);
            viewGroup.bind(ChatSettingActivity.this, CommonHeaderFactory.fromContact(contact));
            View addGroupMember = ViewFinder.findView(convertView, ResId.ADD_GROUP_MEMBER);

            // A positive role id shows the avatar; any other contact becomes the add-member slot.
            if (contact.f_roleId > 0) {
                viewGroup.setVisibility(View.VISIBLE);
                addGroupMember.setVisibility(View.GONE);
            } else {
                viewGroup.setVisibility(View.GONE);
                addGroupMember.setVisibility(View.VISIBLE);

                addGroupMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAddMember();
                    }
                });
            }

            // A gather game hides the add button here too, so an add slot cell is left empty.
            if (GameManager.getInstance().isGatherGame()) {
                addGroupMember.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
