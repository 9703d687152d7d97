/*
 * Shows the accounts bound to the current game in one list and the roles of the selected account
 * in a second list. onCreate builds the views, registers for role and account-switch events and
 * loads data once. refreshRoleData pulls accounts and roles from RoleManager, groups the roles by
 * f_uin, refills the role list for selectedAccountIndex and notifies both adapters. Each event
 * posts a refresh onto the main thread, and onDestroy drops every registration.
 */
package com.tencent.gamehelper.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.nz.R;
import bili.ModuleStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatRoleSettingActivity extends BaseActivity implements EventListener {
    AccountListAdapter accountAdapter;
    RoleListAdapter roleAdapter;
    /**
     * Maps each account's f_uin to that account's roles; a new map is built on every refresh.
     */
    HashMap rolesByUin;
    private EventCenter eventCenter;
    private Handler uiHandler;
    private ListView accountListView;
    private ListView roleListView;
    private View roleEmptyView;
    List accountList;
    /**
     * Roles shown for the selected account. refreshRoleData clears and refills this same instance
     * rather than replacing it.
     */
    List roleList = new ArrayList();
    /**
     * Index into accountList; refreshRoleData resets it to 0 when it is outside 0..size-1.
     */
    int selectedAccountIndex = 0;

    private AdapterView.OnItemClickListener accountItemClickListener = new AccountItemClickListener(this);

    private AdapterView.OnItemClickListener roleItemClickListener = new RoleItemClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("\u804A\u5929\u89D2\u8272\u8BBE\u7F6E");
        setContentView(R.layout.activity_chat_role_setting);
        eventCenter = new EventCenter();
        eventCenter.register(EventId.ON_STG_ROLE_ADD, this);
        eventCenter.register(EventId.ON_STG_ROLE_MOD, this);
        eventCenter.register(EventId.ON_STG_ROLE_DEL, this);
        eventCenter.register(EventId.ON_ACCOUNT_SWITCH, this);
        // Bound to the main looper so that event callbacks arriving on any thread update the views
        // on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
        ModuleStat.onEnter(21406, 501);
        // initViews must run before refreshRoleData, which calls notifyDataSetChanged on the
        // adapters created here.
        initViews();
        refreshRoleData();
    }


    private void initViews() {
        accountListView = (ListView) findViewById(R.id.account_list);
        roleListView = (ListView) findViewById(R.id.role_list);
        roleEmptyView = findViewById(R.id.role_empty_layout);
        accountAdapter = new AccountListAdapter(this);
        roleAdapter = new RoleListAdapter(this);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(accountItemClickListener);
        roleListView.setAdapter(roleAdapter);
        roleListView.setOnItemClickListener(roleItemClickListener);
        roleListView.setEmptyView(roleEmptyView);
        findViewById(R.id.btn).setOnClickListener(new AddRoleClickListener(this));
    }

    final void refreshRoleData() {
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game nothing is reloaded and both lists keep their previous contents.
        if (game != null) {
            int gameId = game.f_gameId;
            accountList = RoleManager.getInstance().getAccountsByGameId(gameId);
            if (accountList == null) {
                accountList = new ArrayList();
            }
            // This local shadows the field, which is reached through this.roleList below.
            List<Role> roleList = RoleManager.getInstance().getRolesByGameId(gameId);
            if (roleList == null) {
                roleList = new ArrayList<Role>();
            }
            // Group the game's roles by the account (uin) they belong to
            rolesByUin = new HashMap();
            // Seeding an empty list per account gives accounts without roles an empty entry
            // instead of a missing one.
            for (Role account : (List<Role>) accountList) {
                rolesByUin.put(account.f_uin, new ArrayList<Role>());
            }
            // Roles whose f_uin matches no account are dropped. With accounts A and B and roles on
            // A, A and C, the result is A with two roles, B with none, and C ignored.
            for (Role role : roleList) {
                List<Role> rlist = (List<Role>) rolesByUin.get(role.f_uin);
                if (rlist != null) {
                    rlist.add(role);
                }
            }
            // Clearing first leaves the role list empty when there are no accounts.
            this.roleList.clear();
            if (accountList.size() > 0) {
                // For example, with 2 accounts and an index of 3, the index becomes 0.
                if (selectedAccountIndex < 0 || selectedAccountIndex >= accountList.size()) {
                    selectedAccountIndex = 0;
                }
                List<Role> roles = (List<Role>) rolesByUin.get(((Role) accountList.get(selectedAccountIndex)).f_uin);
                this.roleList.clear();
                if (roles != null) {
                    this.roleList.addAll(roles);
                }
            }
            this.accountAdapter.notifyDataSetChanged();
            this.roleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every registration so that eventProc no longer posts refreshes after the
        // activity is gone.
        eventCenter.unregisterAll();
        ModuleStat.onExit(21407);
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
            case ON_ACCOUNT_SWITCH:
                // Each of the four events queues its own full refresh, so a burst of events
                // reloads the lists once per event.
                uiHandler.post(new RefreshRoleListRunnable(this));
                break;
        }
    }

}
