/*
 * Shows the game roles bound to one account, given by the uin extra, and lets the user publish or
 * hide each role, add roles or load more roles of a game. onCreate reads the extras, fills the
 * header from the stored account, binds RoleAdapter to the shared roles list, subscribes to role
 * events and then starts the first load. Requests go through SceneCenter, and their callbacks move
 * every change of roles onto the UI thread before the adapter is notified. Taps on a role's status
 * icon go to RoleActionListener, and taps on a load-more row call loadMoreRoles, which splices
 * extra roles into the list at that row.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.ImageLoadHelper;
import bili.ImageViewLoader;
import bili.DrawableIds3;
import bili.LayoutIds;
import bili.LoadMoreRolesScene;
import bili.LoadRolesByCommonScene;
import bili.NetEndListener;
import bili.RoleListItem;
import bili.SceneCenter;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements GameEventListener so that eventProc gets the role events subscribed in onCreate.
 */
public class AccountGameRoleListActivity extends BaseActivity implements GameEventListener {

    /**
     * Stays 0 when the extra is missing; RoleShowRunnable reads it for failure reports.
     */
    int gameId = 0;
    private String gameName;
    private ListView listView;
    private TextView titleView;

    private EventSubscriptions eventRegistry;
    /**
     * The same list object is handed to RoleAdapter, so every change here shows on screen after
     * notifyDataSetChanged; in this file it is only changed inside UI-thread runnables.
     */
    private List<RoleListItem> roles = new ArrayList<>();
    /**
     * Package-visible because RoleActionListener reads it to build its requests.
     */
    String uin;

    /**
     * Package-visible so the delete and show runnables can refresh rows after changing a role's
     * vest.
     */
    RoleAdapter adapter;


    /**
     * Handles the full role-list response. Its items replace whatever roles already holds.
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int actionId, int errCode, final String msg, final JSONObject response, Object extras) {
            // The response can arrive after the screen has closed, and then no UI work is done.
            if (isDestroyed_()) {
                return;
            }
            // Success needs both codes to be zero; anything else keeps the old list and shows the
            // message.
            if (actionId == 0 && errCode == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        roles.clear();
                        // Each element of the data array goes through RoleListItem.parseList, and
                        // its rows are appended in order, so rows from earlier elements come
                        // first.
                        for (int index = 0; index < response.optJSONArray("data").length(); index++) {
                            roles.addAll(RoleListItem.parseList(response.optJSONArray("data").optJSONObject(index)));
                        }
                        // The type-3 footer row is added only after real rows, so an empty result
                        // leaves roles empty and updateEmptyView shows the empty view.
                        if (!roles.isEmpty()) {
                            RoleListItem loadMoreItem = new RoleListItem();
                            loadMoreItem.viewType = 3;
                            roles.add(loadMoreItem);
                        }
                        adapter.notifyDataSetChanged();
                        updateEmptyView(roles);
                        hideProgress();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The previous roles stay in place, so the empty view still reflects the
                        // last good load.
                        TGTToast.showToast(msg);
                        updateEmptyView(roles);
                        hideProgress();
                    }
                });
            }
        }
    };


    private View.OnClickListener addRoleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the add screen for the same account.
            CommonAddGameActivity.start(AccountGameRoleListActivity.this, uin);
        }
    };

    /**
     * A single listener serves every status icon; it finds its row through the view tag that
     * getView sets.
     */
    private View.OnClickListener roleActionListener = new RoleActionListener(this);

    private View.OnClickListener emptyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public void eventProc(EventId id, Object obj) {
        // Events may come from any thread, so each branch posts its UI work with runOnUiThread.
        switch (id) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
            case ON_OPEN_HIDE_ROLE:
                // Only Role payloads are handled, and nothing is done once the screen is
                // destroyed.
                if (isDestroyed_() == false && obj instanceof Role) {
                    final Role role = (Role) obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRole(role);
                        }
                    });
                }
                break;
            //通用两大区角色发生变化
            case ON_COMMON_TWO_ROLE_CHANGE:
                // Reloads the whole list like loadRoles but without showing the progress dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LegacyNetScene loadRolesByGameQQScene = new LoadRolesByCommonScene(uin, AccountMgr.getInstance().getMyselfUserId());
                            loadRolesByGameQQScene.setCallback(netCallback);
                            SceneCenter.getInstance().send(loadRolesByGameQQScene);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            updateEmptyView(new ArrayList<RoleListItem>());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Must run before updateTitle and loadRoles, which both read uin.
        readIntent();

        setContentView(LayoutIds.activity_account_game_role_list);
        updateTitle();
        listView = (ListView) findViewById(ViewIds3.role_list);
        titleView = (TextView) findViewById(ViewIds3.add_role_text);
        titleView.setOnClickListener(addRoleListener);
        // The adapter holds the same roles list, so later loads fill it in place.
        adapter = new RoleAdapter(this, roles);
        listView.setAdapter(adapter);
        // The registry is kept in a field so onDestroy can drop every subscription at once.
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_STG_ROLE_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_DEL, this);
        eventRegistry.subscribe(EventId.ON_OPEN_HIDE_ROLE, this);
        //通用两大区角色发生变化
        eventRegistry.subscribe(EventId.ON_COMMON_TWO_ROLE_CHANGE, this);

        // The first load of the list; its result reaches netCallback.
        loadRoles(uin);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops eventProc from firing for this screen after it is destroyed.
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
    }

    /**
     * Every row whose roleId matches gets the role's f_add as its vest, so one id listed under two
     * games updates both rows. When nothing matches, an empty list included, the whole list is
     * reloaded; for example, a role added elsewhere with id 42 finds no row and triggers
     * loadRoles.
     */
    private void refreshRole(Role role) {
        boolean isRoleExist = false;
        if (!roles.isEmpty()) {
            for (RoleListItem item : roles) {
                if (item.roleId == role.f_roleId) {
                    item.vest = role.f_add;
                    isRoleExist = true;
                }
            }
        }
        if (isRoleExist) {
            adapter.notifyDataSetChanged();
        } else {
            loadRoles(uin);
        }
    }

    /**
     * Shows progress and sends the request; netCallback hides the progress on both success and
     * failure. If building the request throws NumberFormatException, the empty view is shown and
     * the progress is hidden at once.
     */
    private void loadRoles(String uin) {
        showProgress("数据加载中...");
        try {
            LegacyNetScene loadRolesByGameQQScene = new LoadRolesByCommonScene(uin, AccountMgr.getInstance().getMyselfUserId());
            loadRolesByGameQQScene.setCallback(netCallback);
            SceneCenter.getInstance().send(loadRolesByGameQQScene);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            updateEmptyView(new ArrayList<RoleListItem>());
            hideProgress();
        }
    }

    /**
     * The empty view shows only when the list is non-null and empty; a null list counts as having
     * content. The button is relabelled and rewired on every call, so it always opens the add
     * screen.
     */
    private void updateEmptyView(List<RoleListItem> roles) {
        View emptyView = findViewById(ViewIds3.empty_view);
        Button emptyButton = (Button) emptyView.findViewById(ViewIds3.empty_button);
        emptyButton.setText("手动添加角色");
        emptyButton.setOnClickListener(addRoleListener);
        emptyButton.setVisibility(View.VISIBLE);
        if (roles != null && roles.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is the account's role name, or the uin when that name is blank; with no stored
     * account for the uin, the title and subtitle are left unchanged.
     */
    private void updateTitle() {
        CircleImageView icon = (CircleImageView) findViewById(ViewIds3.account_avatar);
        Role role = RoleManager.getInstance().getAccountByUIN(uin);
        if (role != null) {
            if (!TextUtils.isEmpty(role.f_roleName)) {
                setTitle(role.f_roleName);
            } else {
                setTitle(String.valueOf(uin));
            }
            String accountType = "";
            // Account types 1 to 3 each get a fixed label; any other value leaves the subtitle
            // empty but still visible.
            switch (role.f_accountType) {
                case 1:
                    accountType = "QQ";
                    break;
                case 2:
                    accountType = "微信";
                    break;
                case 3:
                    accountType = "Steam";
                    break;
            }
            getSubTitleView().setText(accountType);
            getSubTitleView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches further roles of one game and splices them into roles at index, the position of the
     * tapped load-more row. With [header, role, load-more] and two new roles, hasMore 1 gives
     * [header, role, new1, new2, load-more], and hasMore 0 gives [header, role, new1, new2,
     * end-marker].
     */
    private void loadMoreRoles(final int gameId, final int index) {
        showProgress("数据加载中...");
        LegacyNetScene loadMoreRolesScene = new LoadMoreRolesScene(uin, AccountMgr.getInstance().getMyselfUserId(), gameId);
        loadMoreRolesScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int errType, final String msg, final JSONObject responseData, Object extras) {
                if (errCode == 0 && errType == 0) {
                    // Each roleList entry becomes a plain role row (type 0) tagged with the
                    // requested gameId; roleText entries are joined with "|", so ["a","b"] becomes
                    // "a|b", and a missing level becomes "".
                    JSONObject data = responseData.optJSONObject("data");
                    int hasMore = data.optInt("hasMore");
                    JSONArray rolesArray = data.optJSONArray("roleList");
                    final List<RoleListItem> temp = new ArrayList<>();
                    for (int indexOfItem = 0; indexOfItem < rolesArray.length(); indexOfItem++) {
                        RoleListItem roleListItem = new RoleListItem();
                        JSONObject item = rolesArray.optJSONObject(indexOfItem);
                        roleListItem.vest = item.optInt("add");
                        roleListItem.roleName = item.optString("roleName");
                        JSONArray roleDescArray = item.optJSONArray("roleText");
                        List<String> desc = new ArrayList<>();
                        for (int indexOfDesc = 0; indexOfDesc < roleDescArray.length(); indexOfDesc++) {
                            desc.add(roleDescArray.opt(indexOfDesc).toString());
                        }
                        roleListItem.roleDesc = TextUtils.join("|", desc.toArray());
                        roleListItem.roleId = item.optLong("roleId");
                        roleListItem.honorIcon = item.optString("honorIcon");
                        roleListItem.level = item.optString("level", "");
                        roleListItem.areaId = item.optInt("areaId");
                        roleListItem.serverId = item.optInt("serverId");
                        roleListItem.viewType = 0;
                        roleListItem.gameId = gameId;
                        temp.add(roleListItem);
                    }
                    // When the server reports nothing more, a type-4 end marker is added after the
                    // new roles.
                    if (hasMore == 0) {
                        RoleListItem more = new RoleListItem();
                        more.viewType = 4;
                        more.icon = "";
                        more.gameName = "";
                        more.gameId = 0;
                        temp.add(more);
                    }
                    final boolean removeLoadMore = hasMore == 0;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The load-more row sits at index, so it is removed before inserting;
                            // the new rows then take its place.
                            if (removeLoadMore) {
                                roles.remove(index);
                            }
                            // If more remain, the load-more row stays and the new rows go in front
                            // of it, pushing it down. When index is past the end, the rows are
                            // appended.
                            if (index < roles.size()) {
                                roles.addAll(index, temp);
                            } else {
                                roles.addAll(temp);
                            }
                            adapter.notifyDataSetChanged();
                            hideProgress();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            TGTToast.showToast(msg);
                            hideProgress();
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().send(loadMoreRolesScene);
    }

    private void readIntent() {
        // Keys match those written by start; a missing gameId gives 0 and missing strings give
        // null.
        gameId = getIntent().getIntExtra("gameId", 0);
        gameName = getIntent().getStringExtra("gameName");
        uin = getIntent().getStringExtra("param_uin");
    }

    /**
     * A null context starts nothing. gameId is cast to int because readIntent reads it with
     * getIntExtra.
     */
    public static void start(Context context, long gameId, String gameName, String uin) {
        if (context != null) {
            Intent intent = new Intent(context, AccountGameRoleListActivity.class);
            intent.putExtra("gameId", (int) gameId);
            intent.putExtra("gameName", gameName);
            intent.putExtra("param_uin", uin);
            context.startActivity(intent);
        }
    }

    /**
     * Maps each item's viewType to a row: 0 role, 1 game header, 2 load more, 3 footer, 4 end
     * marker. Every viewType must be 0 to 4, since getViewTypeCount returns 5 and ListView
     * recycles views by type.
     */
    class RoleAdapter extends BaseAdapter {

        private Context context;
        private List<RoleListItem> items = new ArrayList<>();

        public RoleAdapter(Context context, List<RoleListItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; ids shift when loadMoreRoles inserts rows.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final RoleListItem item = (RoleListItem) getItem(position);
            RoleHolder holder = null;
            // A fresh row is inflated for its type and its holder kept in the tag; the type-3
            // footer gets no holder, so its tag is null.
            if (view == null) {
                switch (item.viewType) {
                    case 0:
                        view = LayoutInflater.from(context).inflate(LayoutIds.item_account_role, viewGroup, false);
                        holder = new RoleHolder(context, view);
                        break;
                    case 1:
                        view = LayoutInflater.from(context).inflate(LayoutIds.item_account_game, viewGroup, false);
                        holder = new ImageRoleHolder(context, view);
                        break;
                    case 2:
                        view = LayoutInflater.from(context).inflate(LayoutIds.item_role_load_more, viewGroup, false);
                        holder = new LoadMoreHolder(view);
                        break;
                    case 3:
                        view = LayoutInflater.from(context).inflate(LayoutIds.item_role_list_footer, viewGroup, false);
                        break;
                    case 4:
                        view = LayoutInflater.from(context).inflate(LayoutIds.item_role_load_more, viewGroup, false);
                        holder = new MoreHolder(view);
                        break;
                }
                if (view != null) {
                    view.setTag(holder);
                }
            } else {
                // ListView hands back only views of the same type, so the tag casts match; type 3
                // needs no holder.
                switch (item.viewType) {
                    case 0:
                        holder = (RoleHolder) view.getTag();
                        break;
                    case 1:
                        holder = (ImageRoleHolder) view.getTag();
                        break;
                    case 2:
                        holder = (LoadMoreHolder) view.getTag();
                        break;
                    case 4:
                        holder = (MoreHolder) view.getTag();
                        break;
                }
            }

            // Type 0 binds the role and tags the status icon with its item for RoleActionListener.
            // Type 2 gets a new click listener on every bind because a recycled row can show
            // another position. Types 3 and 4 need no binding.
            switch (item.viewType) {
                case 0:
                    holder.bindData(item);
                    holder.statusView.setOnClickListener(roleActionListener);
                    holder.statusView.setTag(item);
                    break;
                case 1:
                    holder.bindData(item);
                    break;
                case 2:
                    ((LoadMoreHolder) holder).actionText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row's current position becomes the splice index in
                            // loadMoreRoles.
                            loadMoreRoles(item.gameId, position);
                        }
                    });
                    break;

            }
            return view;
        }
    }

    /**
     * Caches the role row's four views so recycled rows skip the lookups. bindData shows the
     * public icon when vest is 1 and the hidden icon for any other value.
     */
    public static class RoleHolder {

        ImageView iconView;
        TextView nameView;
        TextView infoView;
        ImageView statusView;

        public RoleHolder(Context context, View view) {
            iconView = (ImageView) view.findViewById(ViewIds3.role_icon);
            nameView = (TextView) view.findViewById(ViewIds3.role_name);
            infoView = (TextView) view.findViewById(ViewIds3.role_info);
            statusView = (ImageView) view.findViewById(ViewIds3.role_status);
        }

        public void bindData(Object item) {
            if (item instanceof RoleListItem) {
                RoleListItem roleListItem = (RoleListItem) item;

                ImageViewLoader.loadInto(roleListItem.honorIcon, iconView);
                nameView.setText(roleListItem.roleName);
                infoView.setText(roleListItem.roleDesc);
                if (roleListItem.vest == 1) {
                    statusView.setImageResource(DrawableIds3.icon_role_public);
                } else {
                    statusView.setImageResource(DrawableIds3.icon_role_hidden);
                }
            }
        }
    }

    /**
     * Reuses the role row's view ids for a game header: the game icon with a default placeholder
     * and the game name, with the info and status views hidden.
     */
    public static class ImageRoleHolder extends RoleHolder {

        public ImageRoleHolder(Context context, View view) {
            super(context, view);
        }

        @Override
        public void bindData(Object item) {
            if (item instanceof RoleListItem) {
                RoleListItem roleListItem = (RoleListItem) item;
                ImageLoadHelper.loadWithPlaceholder(roleListItem.icon, iconView, DrawableIds3.default_game_icon);
                nameView.setText(roleListItem.gameName);
                infoView.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inherits the role view lookups on the load-more layout; the adapter uses only actionText
     * here.
     */
    public static class LoadMoreHolder extends RoleHolder {

        TextView actionText;

        public LoadMoreHolder(View view) {
            super(null, view);
            actionText = (TextView) view.findViewById(ViewIds3.load_more_text);
        }
    }

    /**
     * Shares the load-more layout but hides its text at once, so the end marker shows no action.
     */
    public static class MoreHolder extends RoleHolder {

        TextView moreText;

        public MoreHolder(View view) {
            super(null, view);
            moreText = (TextView) view.findViewById(ViewIds3.load_more_text);
            moreText.setVisibility(View.GONE);
        }
    }
}
