/*
 * Lists group contacts, game friends and app contacts so that shared content can be sent into a
 * chat. onCreate resolves the sending role, fills the three lists through refreshContacts, and
 * closes with a toast when all three are empty. Typing in the search box reruns refreshContacts
 * with the text as a filter. Tapping a row opens a chat that carries the intent's share bundle and
 * posts a share-result event. A callback taken from SparseCallbackCache under the share type is
 * notified when a local ACTION_SHARE_SEND broadcast arrives, which also closes the screen.
 */
package com.tencent.gamehelper.ui.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.AppHelper;
import bili.ContactListAdapter3;
import bili.ConnectionCallback;
import bili.EventCenter;
import bili.ShareEventReporter;
import bili.IndexHolder;
import bili.LayoutIds;
import bili.NumberUtil;
import bili.SparseCallbackCache;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享给好友的联系人列表
 */
public class ShareToFriendsActivity extends BaseActivity  {

    /**
     * The three lists are created once and handed to the adapter by reference. refreshContacts
     * therefore clears and refills them in place rather than replacing them.
     */
    private List<Contact> groupContacts;
    private List<Contact> friendContacts;
    private List<AppContact> appContacts;

    private ListView listView;
    private EditText searchEdit;
    private ContactListAdapter3 adapter;

    /**
     * Read from the SHARE_TYPE extra, or -1 if it is absent. It is also the key for the cached
     * callback.
     */
    private int shareType;

    /**
     * In gather-game mode this may be a placeholder Role whose f_roleId is 0.
     */
    private Role role;

    private ConnectionCallback shareTask;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each row's view tag holds its model. A Contact opens a role-to-role chat, and an
            // AppContact opens a session chat keyed by user id.
            if (view.getTag() != null && view.getTag() instanceof Contact) {
                Contact contact = (Contact) view.getTag();
                if (role != null && contact != null) {
                    RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId,
                            contact.f_roleId);
                    Bundle bundle = getIntent().getBundleExtra("KEY_SHARE_BUNDLE");
                    ChatActivity.startChatByShip(ShareToFriendsActivity.this, role.f_roleId, contact.f_roleId, "", ship, bundle);
                }
            } else if(view.getTag() != null && view.getTag() instanceof AppContact) {
                AppContact contact = (AppContact) view.getTag();
                Bundle bundle = getIntent().getBundleExtra("KEY_SHARE_BUNDLE");
                // This local role shadows the field and reads the current account role. A missing
                // role is passed as id 0.
                Role role = AccountMgr.getInstance().getCurrentRole();
                if (contact != null ) {
                    ChatActivity.openSessionChat(ShareToFriendsActivity.this, contact.f_userId, 0L, NumberUtil.parseLongOrZero(AppHelper.getDeviceId()), role != null ? role.f_roleId : 0L, false, bundle);
                }
            }

            // The event is posted after every click, even when the tag matches neither contact
            // type. The holder's flag and index travel as the event data.
            IndexHolder holder = new IndexHolder();
            holder.flag = true;
            holder.index = 5;
            EventCenter.getInstance().postEventWithData(EventId.ON_SHARE_RESULT, holder);

            ShareEventReporter.reportStartEvent();
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit rebuilds all three lists from the managers.
            refreshContacts();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityShareToFriends);
        // initViews must run first because refreshContacts reads searchEdit.
        initViews();
        setupData();
    }

    private void initViews() {
        listView = (ListView)findViewById(ViewIds3.shareFriendsList);
        searchEdit = (ClearEditText)findViewById(ViewIds3.shareFriendsSearch);
        setTitle(getString(StringRes.shareToFriendsTitle));
    }

    private void setupData() {
        shareType = getIntent().getIntExtra("SHARE_TYPE", -1);
        shareTask = SparseCallbackCache.getInstance().take(shareType);

        GameManager.getInstance();
        // Non-gather games need a real role. The explicit SHARE_ROLEID is tried first, then the
        // current account role; if both are missing the screen toasts and closes before any
        // receiver is registered.
        if(!GameManager.isGatherGame()) {
            long roleID = getIntent().getLongExtra("SHARE_ROLEID", -1);
            if (roleID > 0) {
                this.role = RoleManager.getInstance().getRoleByRoleId(roleID);
            }
            if (this.role == null) {
                this.role = AccountMgr.getInstance().getCurrentRole();
            }
            if(this.role == null){
                showToast(getString(StringRes.shareNoRole));
                finish();
                return;
            }
        } else {
            // Gather games use the explicit role id when it is positive. Under isDNFIP the main
            // role of the current sub-game is the fallback. Otherwise a placeholder Role with id 0
            // is used, so later lookups never receive a null role.
            long roleID = getIntent().getLongExtra("SHARE_ROLEID", -1);
            if (roleID > 0) {
                this.role = RoleManager.getInstance().getRoleByRoleId(roleID);
            }
            if (GameManager.isDNFIP()) {
                if(this.role == null){
                    int gameId = AccountMgr.getInstance().getCurrentSubGameId();
                    this.role = RoleManager.getInstance().getMainRoleByGameId(gameId);
                }
            }
            if(this.role == null){
                this.role = new Role();
                this.role.f_roleId = 0L;
            }
        }

        // The lists must exist before refreshContacts, which clears them first.
        groupContacts = new ArrayList<>();
        friendContacts = new ArrayList<>();
        appContacts = new ArrayList<>();

        refreshContacts();

        // This check runs only once, on the unfiltered first load. A later search that finds
        // nothing just shows an empty list.
        if ((groupContacts == null || groupContacts.size() == 0)
                && (friendContacts == null || friendContacts.size() == 0)
                && (appContacts == null || appContacts.size() == 0)) {
            showToast(getString(StringRes.shareNoContacts));
            finish();
            return;
        }

        adapter = new ContactListAdapter3(friendContacts, groupContacts, appContacts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        searchEdit.addTextChangedListener(searchWatcher);

        // onDestroy unregisters this receiver even when setup returned early.
        // LocalBroadcastManager ignores a receiver it never registered.
        IntentFilter intentFilter = new IntentFilter("com.tencent.gamehelper.ACTION_SHARE_SEND");
        LocalBroadcastManager.getInstance(this).registerReceiver(shareResultReceiver, intentFilter);
    }

    /**
     * Empty search text loads the full lists, and any other text goes to the keyword overloads. In
     * both branches, groups whose getGroupShipType(f_groupType, true) equals 6 are skipped. The
     * share-type filters below run after loading.
     */
    private void refreshContacts() {
        groupContacts.clear();
        friendContacts.clear();
        appContacts.clear();

        String key = searchEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            List<Contact> contacts = ContactManager.getInstance().getGroupByRole(role);
            if (contacts != null) {
                for(Contact c: contacts) {
                    if (c != null && RoleFriendShip.getGroupShipType(c.f_groupType, true) != 6) {
                        groupContacts.add(c);
                    }
                }
            }
            List<Contact> tmpFriendContacts = ContactManager.getInstance().getFriendsByRole(role);
            if(tmpFriendContacts != null){
                friendContacts.addAll(tmpFriendContacts);
            }

            // App contacts load only when a self contact exists, because they are looked up by its
            // user id.
            AppContact me = AppContactManager.getInstance().getMySelfContact();
            if(me != null) {
                List<AppContact> appfriendsByRole = AppContactManager.getInstance().getAppFriendsByUserId(me.f_userId);
                if(appfriendsByRole != null) {
                    appContacts.addAll(appfriendsByRole);
                }
            }
        } else {
            List<Contact> contacts = ContactManager.getInstance().getGroupByRole(role, key);
            if (contacts != null) {
                for(Contact c: contacts) {
                    if (c != null && RoleFriendShip.getGroupShipType(c.f_groupType, true) != 6) {
                        groupContacts.add(c);
                    }
                }
            }

            List<Contact> tmpFriendContacts = ContactManager.getInstance().getFriendsByRole(role, key);
            if (tmpFriendContacts != null) {
                friendContacts.addAll(tmpFriendContacts);
            }

            AppContact me = AppContactManager.getInstance().getMySelfContact();
            if(me != null) {
                List<AppContact> appfriendsByRole = AppContactManager.getInstance().getAppFriendsByUserId(me.f_userId, key);
                if(appfriendsByRole != null) {
                    appContacts.addAll(appfriendsByRole);
                }
            }
        }

        // 类型6只保留好友，类型7只保留群组
        if (shareType == 6) {
            groupContacts.clear();
            appContacts.clear();
        }

        if (shareType == 7) {
            friendContacts.clear();
            appContacts.clear();
        }

        // adapter is still null on the first call from setupData. Later calls redraw the same
        // lists.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the callback entry stored under shareType, which is -1 when the extra was
        // missing.
        SparseCallbackCache.getInstance().unregister(shareType);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareResultReceiver);
    }

    public BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The callback is notified for any broadcast reaching this receiver, before the action
            // check decides whether to finish.
            if (shareTask != null) {
                shareTask.onDisconnected();
            }
            if ("com.tencent.gamehelper.ACTION_SHARE_SEND".equals(intent.getAction())) {
                finish();
            }
        }
    };
}
