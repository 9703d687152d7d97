/*
 * Shows the official accounts of the current game and opens a chat or a settings page when one is
 * tapped. onCreate attaches the adapter, pull-to-refresh and click handling, and subscribes to the
 * add, modify and delete storage events. It then reads the current game id, sends an accounts
 * request in the background and fills the list from OfficialAccountManager. Each storage event
 * posts loadAccounts to the main handler, which copies the stored accounts into accountItems and
 * notifies the adapter. A pull-to-refresh sends the same request and only stops the spinner when
 * the request ends, and onDestroy removes the subscriptions.
 */
package com.tencent.gamehelper.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.ConfigHolder;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.ImageViewLoader;
import bili.NetEndListener;
import bili.OfficialAccountsScene;
import bili.PlatformAccountInfo;
import bili.ResourceIds4;
import bili.SceneCenter;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.OfficialAccountManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.OfficialSettingActivity;
import com.tencent.gamehelper.view.ContactSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OfficialAccountsActivity extends BaseActivity implements GameEventListener {
    /**
     * Set to the activity in onCreate, then used by the adapter to inflate rows and by the click
     * handler to build intents.
     */
    private Context context = null;
    private EventSubscriptions eventManager = null;
    private ListView listView = null;
    private ContactSwipeRefreshLayout refreshLayout = null;

    /**
     * Stays -1 when there is no current game, and that value is then sent in the requests and used
     * to look up stored accounts.
     */
    private int gameId = -1;
    /**
     * The adapter reads this list directly, so loadAccounts refills it in place on the main thread
     * instead of replacing it.
     */
    private List<OfficialAccountsItem> accountItems = new ArrayList();
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
            if (platformAccountInfo != null) {
                LegacyNetScene scene = new OfficialAccountsScene(platformAccountInfo.userId, OfficialAccountsActivity.this.gameId);
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
                        // The spinner is stopped through the main handler so the view is touched
                        // on the main thread. It stops whatever errType or errCode say, and the
                        // list itself is not changed here.
                        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                OfficialAccountsActivity.this.refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendInBackground(scene);
            }
        }
    };
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return OfficialAccountsActivity.this.accountItems.size();
        }

        @Override
        public Object getItem(int i) {
            return OfficialAccountsActivity.this.accountItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just list positions.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OfficialAccountsItem officialAccountsItem = OfficialAccountsActivity.this.accountItems.get(i);
            // A recycled row is reused; only new rows are inflated, and with no parent.
            if (view == null) {
                view = LayoutInflater.from(OfficialAccountsActivity.this.context).inflate(ResourceIds4.officialAccountItem, null);
            }
            ImageView imageView = (ImageView) view.findViewById(IdRes4.accountIcon);
            // Icon and name are rebound on every call, so a recycled row never keeps the previous
            // account's data.
            ImageViewLoader.loadWithOptions(officialAccountsItem.f_icon, imageView, ConfigHolder.secondaryConfig);
            TextView textView = (TextView) view.findViewById(IdRes4.accountName);
            textView.setText(officialAccountsItem.f_name);
            return view;
        }
    };

    private void loadAccounts() {
        // Clearing first makes this a full replacement: for example, two stored accounts left
        // after a delete give exactly two rows.
        this.accountItems.clear();
        for (OfficialAccountsItem officialAccountsItem : OfficialAccountManager.getInstance().getOfficialAccountListByGameId(this.gameId)) {
            this.accountItems.add(officialAccountsItem);
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void eventProc(EventId eventId, Object obj) {
        // The payload is ignored. Any of the three events triggers a full reload, posted to the
        // main handler because loadAccounts changes the adapter's list, and all other events are
        // dropped.
        switch (eventId) {
            case ON_STG_OFFICIAL_ADD:
            case ON_STG_OFFICIAL_MOD:
            case ON_STG_OFFICIAL_DEL:
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        OfficialAccountsActivity.this.loadAccounts();
                    }
                });
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds4.officialAccountsActivity);
        setTitle("订阅");
        // Set before the adapter is attached, since getView and the click handler both use it.
        this.context = this;
        this.listView = (ListView) findViewById(IdRes4.accountList);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                OfficialAccountsItem officialAccountsItem = OfficialAccountsActivity.this.accountItems.get(i);
                // Accounts that are not followed yet open their settings page instead of the chat
                Intent intent = officialAccountsItem.f_follow == 0 ? new Intent(OfficialAccountsActivity.this.context, OfficialSettingActivity.class) : new Intent(OfficialAccountsActivity.this.context, ChatActivity.class);
                // An unfollowed account passes its id as accountId to the settings page. A
                // followed one opens the chat: f_type 3 selects NEARBY_BATTLE_CHAT_SESSION_SCENES,
                // any other type selects OFFICAL_CHAT_SCENES, and the account id is the contact
                // key. For example, f_follow 1 with f_type 3 opens the chat in the nearby battle
                // scene.
                if (officialAccountsItem.f_follow == 0) {
                    intent.putExtra("accountId", officialAccountsItem.f_accountId);
                } else {
                    if (officialAccountsItem.f_type == 3) {
                        intent.putExtra("KEY_CHAT_SCENES", "NEARBY_BATTLE_CHAT_SESSION_SCENES");
                    } else {
                        intent.putExtra("KEY_CHAT_SCENES", "OFFICAL_CHAT_SCENES");
                    }
                    intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", officialAccountsItem.f_accountId);
                }
                OfficialAccountsActivity.this.startActivity(intent);
            }
        });
        this.refreshLayout = (ContactSwipeRefreshLayout) findViewById(IdRes4.refreshLayout);
        this.refreshLayout.setOnRefreshListener(this.refreshListener);
        ContactSwipeRefreshLayout contactSwipeRefreshLayout = this.refreshLayout;
        ListView listView = this.listView;
        contactSwipeRefreshLayout.setListViews(listView, listView);
        // The subscriptions are made before the request below is sent, so any storage event raised
        // after sending reaches eventProc.
        this.eventManager = new EventSubscriptions();
        this.eventManager.subscribe(EventId.ON_STG_OFFICIAL_ADD, this);
        this.eventManager.subscribe(EventId.ON_STG_OFFICIAL_MOD, this);
        this.eventManager.subscribe(EventId.ON_STG_OFFICIAL_DEL, this);
        // gameId must be set before the request and loadAccounts, because both use it.
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameInfo != null) {
            this.gameId = currentGameInfo.f_gameId;
        }
        // Ask the server for the latest list; storage events then refresh the view
        PlatformAccountInfo platformAccountInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (platformAccountInfo != null) {
            OfficialAccountsScene scene = new OfficialAccountsScene(platformAccountInfo.userId, this.gameId);
            SceneCenter.getInstance().sendInBackground(scene);
        }
        // Shows what is already stored right away, without waiting for the request.
        loadAccounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes all three subscriptions so later events no longer reach this activity.
        this.eventManager.unsubscribeAll();
    }
}
