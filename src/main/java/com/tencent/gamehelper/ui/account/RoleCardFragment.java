/*
 * Shows the current game's role cards together with a horizontal strip of linked accounts.
 * loadRoleCards reads the stored card JSON for each main role and each displayed non-main role
 * into roleCardJsonList, and records each card's role id in jsonRoleIdMap. When reload is set, it
 * also queues one RoleCardScene per role, and each result goes to RoleCardSceneCallback. Role add,
 * modify and delete events from its EventCenter re-run the refresh on the UI thread through
 * RoleCardRefreshRunnable. The first load happens in onCreateView, before initViews creates the
 * adapters in onViewCreated, so that pass only fills data and queues network requests.
 */
package com.tencent.gamehelper.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneManager;
import com.tencent.gamehelper.netscene.RoleCardScene;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.report.ReportUtil;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.signin.adapter.AccountListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 角色卡
 * Name: RoleCardFragment
 */
public class RoleCardFragment extends BaseContentFragment implements EventListener {

    ImageView leftImage;
    ImageView rightImage;
    private TextView settingText;

    HorizontalListView accountListView;//大小号
    AccountListAdapter accountAdapter;
    private ListView listView;//列表
    private RoleCardAdapter adapter;
    private EventCenter eventCenter;

    int gameId;//游戏id
    /**
     * Rebuilt as a new list on each load, with main-role cards placed ahead of displayed non-main
     * ones.
     */
    List roleCardJsonList = new ArrayList();
    /**
     * Keyed by the card's JSON text, with the role id as value; entries are added on every load
     * and are not removed here.
     */
    public Map jsonRoleIdMap = new HashMap();

    @SuppressLint("InflataParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_role_card, null);
        // These registrations are paired with unregisterAll in onDestroy.
        eventCenter = new EventCenter();
        eventCenter.register(EventId.ON_STG_ROLE_ADD, this);
        eventCenter.register(EventId.ON_STG_ROLE_MOD, this);
        eventCenter.register(EventId.ON_STG_ROLE_DEL, this);
        // This runs before onViewCreated, so accountAdapter and adapter are still null and
        // loadRoleCards skips refreshing them.
        loadData();
        ReportUtil.reportRoleCardShow();
        return view;
    }

    @Override
    public void loadData() {
        loadRoleCards(true);
    }

    @Override
    public void onDestroy() {
        eventCenter.unregisterAll();
        ReportUtil.reportRoleCardClose();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    public void initViews() {
        Activity activity = getActivity();
        View view = getView();
        // getView returns null when no view exists yet, and then nothing is set up.
        if (view == null) {
            return;
        }
        // Outside MainActivity the fragment hides its own title text and sets the host activity's
        // title instead.
        if (!MainActivity.class.isInstance(activity)) {
            TextView tvTitle = (TextView) view.findViewById(R.id.tgt_fragment_title);
            tvTitle.setVisibility(View.GONE);
            activity.setTitle("我的角色");
        }

        // The small-avatar click is wired only inside MainActivity; any other host hides the whole
        // title bar.
        if (activity instanceof MainActivity) {
            view.findViewById(R.id.tgt_id_rolecard_small_avatar).setOnClickListener(new SmallAvatarClickListener(this));
        } else {
            view.findViewById(R.id.tgt_rolecard_title_view).setVisibility(View.GONE);
        }

        View accountView=view.findViewById(R.id.account_view);
        //两头箭头
        leftImage = (ImageView) accountView.findViewById(R.id.imgLeft);
        rightImage = (ImageView) accountView.findViewById(R.id.imgRight);
        //大小号管理
        settingText = (TextView)accountView.findViewById(R.id.setting_text);
        settingText.setText("大小号管理");
        settingText.setOnClickListener(settingClickListener);
        //大小号列表
        accountListView = (HorizontalListView)accountView.findViewById(R.id.horizontal_listview);
        accountAdapter = new AccountListAdapter(getActivity(), 1);
        accountAdapter.init();
        accountAdapter.setSettingText("大小号管理");
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(accountItemClickListener);
        initAccountList();
        //下面的列表
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new RoleCardAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(roleItemClickListener);

    }

    private NetSceneCallback roleCardListener = new RoleCardSceneCallback(this);

    private void loadRoleCards(boolean reload) {
        // 大小号
        List accounts = RoleManager.getInstance().getAccountsByGameId(gameId);
        if (accounts != null && accountAdapter != null) {
            accountAdapter.setData(accounts,1);
            accountAdapter.notifyDataSetChanged();
        }
        // 所有角色卡
        GameItem currentGameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (currentGameItem != null) {
            gameId = currentGameItem.f_gameId;
            roleCardJsonList = new ArrayList();
            List mainRoles = RoleManager.getInstance().getRolesByGameId(currentGameItem.f_gameId);
            // The first pass takes main roles only. Each one with non-empty stored JSON adds a
            // card, and with reload a sync scene is queued even when no card is stored yet.
            for (Iterator it = mainRoles.iterator(); it.hasNext(); ) {
                Role role = (Role) it.next();
                if (role.f_isMainRole) {
                    RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(role.f_roleId, role.f_gameId);
                    if (roleCard != null) {
                        String jsonData = roleCard.f_jsonData;
                        if (!TextUtils.isEmpty(jsonData)) {
                            roleCardJsonList.add(jsonData);
                            jsonRoleIdMap.put(jsonData, role.f_roleId);
                        }
                    }
                    if (reload) {
                        RoleCardScene roleCardSync = new RoleCardScene(role.f_gameId, role.f_roleId);
                        roleCardSync.setCallback(roleCardListener);
                        NetSceneManager.getInstance().addScene(roleCardSync);
                    }
                }
            }
            // The second pass adds roles that are not main and have f_display equal to 1, so
            // hidden non-main roles get neither a card nor a sync request.
            for (Iterator it = mainRoles.iterator(); it.hasNext(); ) {
                Role role = (Role) it.next();

                if (!role.f_isMainRole && role.f_display == 1) {
                    RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(role.f_roleId, role.f_gameId);
                    if (roleCard != null) {
                        String jsonData = roleCard.f_jsonData;
                        if (!TextUtils.isEmpty(jsonData)) {
                            roleCardJsonList.add(jsonData);
                            jsonRoleIdMap.put(jsonData, role.f_roleId);
                        }
                    }
                    if (reload) {
                        RoleCardScene roleCardSync = new RoleCardScene(role.f_gameId, role.f_roleId);
                        roleCardSync.setCallback(roleCardListener);
                        NetSceneManager.getInstance().addScene(roleCardSync);
                    }
                }
            }

            // Only the role-card list is told to redraw here; the account strip was refreshed at
            // the top.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    }

     private AdapterView.OnItemClickListener roleItemClickListener = new RoleItemClickListener(this);

    private View.OnClickListener settingClickListener = new SettingClickListener(this);

    // 大小号点击监听
    private AdapterView.OnItemClickListener accountItemClickListener = new AccountItemClickListener(this);

    private void initAccountList(){
        accountListView.setScrollContainer(true);
        accountListView.setOnScrollStateChangedListener(new AccountScrollStateListener(this));
    }

    /**
     * getActivity must be non-null here, so this is only for use while the fragment is attached.
     */
    final void openRoleManage() {
        Intent intent = new Intent(getActivity(), RoleManageActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * The host must be a MainActivity, otherwise the cast throws ClassCastException.
     */
    final MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    @Override
    public void eventProc(EventId id, Object obj) {
        switch (id) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL: {
                // Events that arrive while the fragment is inactive or detached are dropped, not
                // queued.
                if (!isFragmentActive) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                // runOnUiThread runs the refresh at once when called on the UI thread and posts it
                // otherwise, so the views are only touched on the UI thread.
                getActivity().runOnUiThread(new RoleCardRefreshRunnable(this));
            }
            break;
        }
    }

}
