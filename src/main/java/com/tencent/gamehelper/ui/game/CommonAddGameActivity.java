/*
 * Shows a grouped list of games fetched from the server and sends the user on to a role-selection
 * screen for the game they tap. onCreate takes the account from the intent, or from the platform
 * account if that is empty, then builds the list and starts a background request. The request's
 * callback flattens the response into gameList, which is the same list the adapter reads, so each
 * group title row (type 1) comes right before its game rows (type 0). The adapter inflates one
 * layout per row type. On a game click it picks one of two role screens from the game id's range.
 * The activity closes itself when the role-change event arrives; it registers for that event in
 * onCreate and unregisters in onDestroy.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.CommonGamesScene;
import bili.GameEventListener;
import bili.AppContext;
import bili.LayoutRes;
import bili.NetEndListener;
import bili.EventCenter;
import bili.IdRes;
import bili.NetSceneQueue;
import bili.ImageViewLoader;
import bili.StatisticsReporter;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.account.RoleServerActivity;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonAddGameActivity extends BaseActivity implements GameEventListener {

    /**
     * Passed unchanged to whichever role screen a game click opens.
     */
    private String account;
    private ListView listView;
    private View emptyView;
    private GameListAdapter adapter;
    /**
     * The adapter is given this exact list instance in initViews, so the callback's appends show
     * up after notifyDataSetChanged without handing the adapter a new list.
     */
    private List<GameEntry> gameList = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Every view change is posted with runOnUiThread, so the callback can be invoked from any
     * thread.
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override public void onNetEnd(int errCode, int retCode, String errMsg, final JSONObject resp, Object reqData) {

            // Success needs errCode 0, retCode 0 and a non-null response; anything else shows
            // errMsg, the empty view and hides the progress.
            if (errCode == 0 && retCode == 0 && resp != null) {

                // Parsing runs inside the UI runnable, so gameList only changes on the main
                // thread, which is also where the adapter reads it.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        //解析游戏列表数据
                        JSONArray jsonArray = resp.optJSONArray("data");
                        //遍历分组数据
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            GameEntry groupObj = new GameEntry(jsonObject.optString("field"));
                            JSONArray list = jsonObject.optJSONArray("list");
                            // A group whose list is missing or empty is skipped before its title
                            // is added. For data [{field:"A",list:[g1,g2]},{field:"B",list:[]}],
                            // gameList becomes [title A, g1, g2] and B never shows.
                            if (list == null || list.length() <= 0) continue;
                            gameList.add(groupObj);
                            //遍历分组里的游戏列表
                            for (int j = 0; j < list.length(); j++) {
                                GameEntry gameObj = new GameEntry(list.optJSONObject(j));
                                gameList.add(gameObj);
                            }
                        }
                        // The adapter is refreshed before the visibility switch, so the list
                        // already holds its rows when it is shown.
                        adapter.notifyDataSetChanged();

                        // The list stays empty when "data" is absent or every group was skipped;
                        // in that case the empty view is shown instead.
                        if (gameList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        else {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }

                        // Closes the indicator opened by showProgress in loadGames; the failure
                        // branch closes it too.
                        hideProgress();
                    }
                });
            }
            else {

                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        TGTToast.showToast(errMsg);

                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);

                        hideProgress();
                    }
                });
            }
        }
    };

    /**
     * Must run after setContentView, because findViewById needs the inflated layout. Refresh is
     * disabled, so pulling down does nothing. The adapter is bound while gameList is still empty.
     */
    private void initViews() {

        listView = findViewById(IdRes.list_view);
        swipeRefreshLayout = findViewById(IdRes.swipe_refresh_layout);
        swipeRefreshLayout.setEnabled(false);
        adapter = new GameListAdapter(this, gameList);
        listView.setAdapter(adapter);
        emptyView = findViewById(IdRes.empty_view);
    }

    /**
     * Shows progress and queues the request. The outcome arrives in netCallback, which hides the
     * progress on both success and failure.
     */
    private void loadGames() {

        showProgress("加载中...");
        LegacyNetScene netScene = new CommonGamesScene();
        netScene.setCallback(netCallback);
        NetSceneQueue.getInstance().sendInBackground(netScene);
    }

    /**
     * Does nothing when context is null. The extra key must match the one onCreate reads.
     */
    public static void start(Context context, String account) {

        if (context != null) {

            Intent intent = new Intent(context, CommonAddGameActivity.class);
            intent.putExtra("com/tencent/gamehelper/account", account);
            context.startActivity(intent);
        }
    }

    /**
     * 事件监听
     */
    @Override
    public void eventProc(EventId reason, Object params) {

        // Only the role-change event is handled, and it finishes this screen. Every other event is
        // ignored.
        switch (reason) {

            case ON_COMMON_TWO_ROLE_CHANGE:
                finish();
                break;
            default:break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same key that start() writes.
        account = getIntent().getStringExtra("com/tencent/gamehelper/account");

        // Removed again in onDestroy, so the activity stops getting events after it is destroyed.
        EventCenter.getInstance().registerObserver(EventId.ON_COMMON_TWO_ROLE_CHANGE, this);

        // Covers both a missing extra and an empty string.
        if (TextUtils.isEmpty(account)) {
            account = AccountMgr.getInstance().getPlatformAccountInfo().uin;
        }

        setTitle("手动添加的游戏");

        // Has to come before initViews, which looks up views in this layout.
        setContentView(LayoutRes.activity_common_add_game);

        initViews();

        loadGames();

        // Sends a fixed pair of codes when the screen is created. A game click sends a different
        // pair.
        StatisticsReporter.forwardToIg("550", "22799");
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().removeObserver(EventId.ON_COMMON_TWO_ROLE_CHANGE, this);
    }

    /**
     * Two row kinds, chosen by GameEntry.type: 0 for a game and 1 for a group title.
     */
    class GameListAdapter extends BaseAdapter {

        private Context context;
        private List<GameEntry> items = new ArrayList<>();

        public GameListAdapter(Context c, List<GameEntry> l) {

            context = c;
            items = l;
        }
        @Override
        public int getCount() {

            // A null list counts as zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int index) {

            return items.get(index);
        }

        @Override
        public long getItemId(int index) {

            // The position doubles as the id. These ids are not stable across data changes.
            return index;
        }

        @Override
        public int getViewTypeCount() {

            // Must match the set of values getItemViewType returns, which is 0 or 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {

            GameEntry entry = (GameEntry) getItem(position);
            return entry.type;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            int type = getItemViewType(index);
            GameViewHolder gameViewHolder = null;
            FieldViewHolder titleViewHolder = null;
            final GameEntry entry = (GameEntry) getItem(index);
            // A new row stores its holder in its tag. Because the adapter reports view types,
            // ListView only hands back a convertView of the same type, so the tag cast below
            // matches the row kind.
            if (convertView == null) {
                if (type == 0) {
                    convertView = LayoutInflater.from(context).inflate(LayoutRes.item_common_add_game,
                        parent, false);
                    gameViewHolder = new GameViewHolder(convertView);
                    convertView.setTag(gameViewHolder);
                }
                else if (type == 1) {
                    convertView = LayoutInflater.from(context).inflate(LayoutRes.item_common_add_game_group,
                        parent, false);
                    titleViewHolder = new FieldViewHolder(convertView);
                    convertView.setTag(titleViewHolder);
                }
            }
            else {
                if (type == 0) {
                    gameViewHolder = (GameViewHolder) convertView.getTag();
                }
                else if (type == 1) {
                    titleViewHolder = (FieldViewHolder) convertView.getTag();
                }
            }

            if (type == 0) {
                gameViewHolder.bind(entry);
                // The listener is set again on every bind, so a recycled row always acts on the
                // entry it shows now.
                gameViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override public void onClick(View view) {

                        StatisticsReporter.forwardToIg("550", "22798");
                        // gameId must be a numeric string for Integer.parseInt. Ids in range 1 go
                        // straight to RoleServerActivity. Ids in range 2 depend on the GameItem.
                        // Ids in neither range only send the statistic.
                        if (AppContext.getInstance().isGameIdInRange1(Integer.parseInt(entry.gameId))) {
                            RoleServerActivity.launch(context, Integer.parseInt(entry.gameId), entry.gameName, account);
                        }
                        else if (AppContext.getInstance().isGameIdInRange2(Integer.parseInt(entry.gameId))) {

                            GameItem gameItem = GameManager.getInstance().getGameItemById(Integer.parseInt(entry.gameId));
                            // If the game item is missing, or its flag is not 1, the code falls
                            // through to GameRoleListActivity.
                            if (gameItem != null && gameItem.f_loadRoleModeLikePc == 1) {
                                RoleServerActivity.launch(context, Integer.parseInt(entry.gameId), entry.gameName, account);
                            }
                            else {
                                GameRoleListActivity.launch(context, Integer.parseInt(entry.gameId), entry.gameName, account, 1, 0);
                            }
                        }
                    }
                });
            }
            else if (type == 1) {
                titleViewHolder.bind(entry);
            }

            return convertView;
        }
    }

    /**
     * Holds the views of a game row; itemView is the row root that receives the click listener.
     */
    class GameViewHolder {

        View itemView;
        ImageView icon;
        TextView nameView;

        public GameViewHolder(View view) {

            // With a null view, every field stays null.
            if (view != null) {

                icon = view.findViewById(IdRes.game_icon);
                nameView = view.findViewById(IdRes.game_name);
                itemView = view;
            }
        }

        public void bind(GameEntry entry) {

            if (entry != null) {

                nameView.setText(entry.gameName);
                ImageViewLoader.displayImage(entry.icon, icon);
            }
        }
    }

    /**
     * Holds the title view of a group header row.
     */
    class FieldViewHolder {

        TextView titleView;

        public FieldViewHolder(View view) {

            titleView = view.findViewById(IdRes.group_title);
        }

        public void bind(GameEntry entry) {

            if (entry != null) {

                titleView.setText(entry.title);
            }
        }
    }

    /**
     * One list row: either a header carrying only title, or a game carrying id, name and icon URL.
     */
    class GameEntry {

        public String gameId;
        public String gameName;
        public String icon;

        public String title;

        public int type;

        public GameEntry(String t) {

            title = t;
            // Marks the entry as a header row (view type 1).
            type = 1;
        }

        /**
         * A null object leaves every field null and type at its default 0, so the entry still
         * renders as a game row.
         */
        public GameEntry(JSONObject jsonObject) {

            if (jsonObject != null) {

                // optString gives an empty string for a missing key, so gameId can be "".
                gameId = jsonObject.optString("gameId");
                icon = jsonObject.optString("icon3");
                gameName = jsonObject.optString("gameName");

                type = 0;
            }
        }
    }
}
