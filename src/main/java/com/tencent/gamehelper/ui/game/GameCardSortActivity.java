/*
 * Lets the user reorder game cards and pick a role for each card, then saves the result to the
 * server. onCreate reads the launch extras, and setupRecyclerView fills gameCards either from the
 * passed card JSON or, when that is empty, from a RoleCardNetScene answered by netCallback.
 * gameRoleMap, keyed by game id, is shared with the adapter and its rows, so swiping a row's role
 * pager changes the role that goes into the order keys. savedCardKeys holds the last saved key
 * string. saveSort compares the current keys against it, sends the new game order and, when a
 * card's role changed, also sends the main-role list.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.AdjustUserGameIdsScene;
import bili.NetEndListener;
import bili.AppContext;
import bili.ColorRes4;
import bili.EventCenter;
import bili.IdRes;
import bili.LayoutRes;
import bili.NetSceneQueue;
import bili.NumberParser;
import bili.PlatformAccountInfo;
import bili.RoleCardNetScene;
import bili.SetMainRoleScene;
import bili.StatisticsReporter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.information.channelselect.ItemDragHelperCallback;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameCardSortActivity extends BaseActivity {
    private static final String logTag = "GameCardSortActivity";
    private long userId;
    private long roleId;
    GameCardSortAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Cards in load order. The adapter copies this list, so drag moves reorder the adapter's list
     * and leave this one unchanged.
     */
    private List<GameInfoItem> gameCards = new ArrayList<>();
    private String cardJson;
    private Map<Long, Long> gameRoleMap = new HashMap<>();  // 卡片中的游戏id -> 角色id
    private String savedCardKeys;   // 拖动后保存的游戏id和角色id{,}
    private NetEndListener netCallback = new NetEndListener() {
        // On any error it toasts the server message and stops the progress. Otherwise it parses
        // the list under "data", appends it to gameCards, and then refreshes the role map, the
        // adapter and the baseline keys on the main thread. A missing "data" leaves an empty
        // object, which parses to no cards.
        @Override
        public void onNetEnd(int errCode, final int retCode, final String msg, JSONObject response, Object userData) {
            if (errCode != 0 || retCode != 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TGTToast.showToast(msg);
                        hideProgress();
                    }
                });
                return;
            }
            JSONObject data = new JSONObject();
            try {
                data = response.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<GameInfoItem> tempList = parseGameList(data, false);
            if (!tempList.isEmpty()) {
                gameCards.addAll(tempList);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cacheRoleIds(gameCards);
                    adapter.setItems(gameCards);
                    adapter.notifyDataSetChanged();
                    savedCardKeys = joinCardKeys(adapter.getItems(), 0);
                    hideProgress();
                }
            });
        }
    };

    /**
     * 构造顺序信息
     * @param reportType 0: 带角色id 1: 不带角色id
     */
    private List<String> buildCardKeys(List<GameInfoItem> gameInfoItemList, int reportType) {
        // Returns one key per card in list order: the game id, plus ",roleId" when reportType is
        // 0. The role comes from gameRoleMap or, when the game has no entry, from the first role
        // RoleManager holds for that game; with no role either, the key is the bare game id.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < gameInfoItemList.size(); i++) {
            StringBuilder key = new StringBuilder();
            key.append(gameInfoItemList.get(i).gameId);
            if (reportType == 0) {
                // A mapped role id of 0 is still appended; only an absent entry falls through to
                // RoleManager.
                String roleId = gameRoleMap.get(gameInfoItemList.get(i).gameId) == null ? "" : String.valueOf(gameRoleMap.get(gameInfoItemList.get(i).gameId));
                if (!TextUtils.isEmpty(roleId)) {
                    key.append(",");
                    key.append(roleId);
                } else {
                    List<Role> roleList = RoleManager.getInstance().getRolesByGameId((int) gameInfoItemList.get(i).gameId);
                    if (roleList != null && !roleList.isEmpty()) {
                        key.append(",");
                        key.append(roleList.get(0).f_roleId);
                    }
                }
            }
            keys.add(key.toString());
        }
        return keys;
    }

    /**
     * 构造顺序信息
     * @param reportType 0: 带角色id   1: 不带角色id
     */
    private String joinCardKeys(List<GameInfoItem> gameInfoItemList, int reportType) {
        // Builds the same keys as buildCardKeys and joins them with "|". Example: game 11 mapped
        // to role 5 and game 12 with no mapping and no stored role give "11,5|12" with reportType
        // 0, and "11|12" with reportType 1; an empty list gives an empty string.
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < gameInfoItemList.size(); i++) {
            StringBuilder key = new StringBuilder();
            key.append(gameInfoItemList.get(i).gameId);
            if (reportType == 0) {
                String roleId = gameRoleMap.get(gameInfoItemList.get(i).gameId) == null ? "" : String.valueOf(gameRoleMap.get(gameInfoItemList.get(i).gameId));
                if (!TextUtils.isEmpty(roleId)) {
                    key.append(",");
                    key.append(roleId);
                } else {
                    List<Role> roleList = RoleManager.getInstance().getRolesByGameId((int) gameInfoItemList.get(i).gameId);
                    if (roleList != null && !roleList.isEmpty()) {
                        key.append(",");
                        key.append(roleList.get(0).f_roleId);
                    }
                }
            }
            keys.add(key.toString());
        }
        return TextUtils.join("|", keys.toArray());
    }

    private void setupRecyclerView() {
        // The passed card JSON, when present, fills the list synchronously; otherwise the list
        // stays empty until netCallback appends the server's cards. Cards are cached into
        // gameRoleMap here so that the baseline keys computed in onCreate carry each card's role.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 刷新游戏卡片的角色信息列表
        JSONObject cardJsonObj = null;
        try {
            // Malformed JSON is logged and treated like no JSON, because parseGameList returns an
            // empty list for null. Since cardJson is then non-empty, no server request follows and
            // the list stays empty.
            cardJsonObj = TextUtils.isEmpty(cardJson) ? null : new JSONObject(cardJson);
        } catch (JSONException e) {
            TLog.e(logTag, e.toString());
        }
        List<GameInfoItem> tempList = parseGameList(cardJsonObj, false);
        if (!tempList.isEmpty()) {
            gameCards.addAll(tempList);
        }

        cacheRoleIds(gameCards);
        // 拖拽事件处理
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        adapter = new GameCardSortAdapter(GameCardSortActivity.this, getSupportFragmentManager(), helper, gameCards, gameRoleMap);
        recyclerView.setAdapter(adapter);

        // The server is asked for cards only when no card JSON was passed; netCallback hides the
        // progress on both success and failure.
        if (TextUtils.isEmpty(cardJson)) {
            showProgress("加载中...");
            RoleCardNetScene scene = new RoleCardNetScene(roleId, userId, userId, AppContext.getInstance().getGameId());
            scene.setCallback(netCallback);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
    }

    /**
     * 当前卡片的游戏id和角色id是否有不在已保存信息中的
     */
    private boolean isOrderChanged(String savedCardKeys) {
        // Returns true when some current key (game id plus role) is missing from the saved
        // "|"-separated list. Keys are compared as a set, so a pure reorder with the same roles
        // gives false while a role swap gives true: saved "1,10|2,20" and current ["1,11","2,20"]
        // give true. An empty saved string gives false. Current keys come from gameCards, not from
        // the adapter's list.
        List<String> currentCardKeys = buildCardKeys(gameCards, 0);
        boolean isChanged = false;
        if (!TextUtils.isEmpty(savedCardKeys)) {
            List<String> savedKeyList = Arrays.asList(savedCardKeys.split("\\|"));
            for (String key : currentCardKeys) {
                if (!savedKeyList.contains(key)) {
                    isChanged = true;
                }
            }
        }
        return isChanged;
    }

    /**
     * 缓存游戏上一次看过的角色
     */
    private void cacheRoleIds(List<GameInfoItem> cardList) {
        // Overwrites each card's game entry with the role id carried by the card data, replacing
        // any role picked by swiping for that game; null or empty input leaves the map as is.
        if (cardList != null && !cardList.isEmpty()) {
            for (GameInfoItem item : cardList) {
                gameRoleMap.put(item.gameId, item.roleId);
            }
        }
    }

    private void saveSort() {
        // Keys with roles are compared as one ordered string, so either a drag or a role swipe
        // counts as a change; an unchanged string only shows a hint.
        String currentCardKeys = joinCardKeys(adapter.getItems(), 0);

        if (savedCardKeys.equals(currentCardKeys)) {
            TGTToast.showToast("请调整游戏卡片或主角色的顺序");
            return;
        }

        showProgress("保存中...");
        // The order request carries game ids only (reportType 1); roles go in the separate request
        // below.
        AdjustUserGameIdsScene scene = new AdjustUserGameIdsScene(joinCardKeys(adapter.getItems(), 1), AccountMgr.getInstance().getMyselfUserId());
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int retCode, final String msg, JSONObject data, Object userData) {
                if (errCode != 0 || retCode != 0) {
                    // 网络请求半段失败，则直接使用接口传递的错误信息做提示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                            TGTToast.showToast(msg);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TGTToast.showToast("保存成功");
                            hideProgress();
                            // 刷新游戏tab
                            EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
                        }
                    });
                }
            }
        });
        NetSceneQueue.getInstance().sendInBackground(scene);
        // This request is queued without waiting for the order request's reply.
        if (isOrderChanged(savedCardKeys)) {
            // 卡片顺序发生改变后，主角色也需要调整
            PlatformAccountInfo platformInfo = AccountMgr.getInstance().getPlatformAccountInfo();
            // The main-role list is the "|"-joined keys with role ids, for example "11,5|12,7".
            SetMainRoleScene netScene = new SetMainRoleScene(1002, 0L, platformInfo.uin, joinCardKeys(adapter.getItems(), 0));
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errCode, int retCode, final String msg, JSONObject data, Object userData) {
                    if (errCode != 0 || retCode != 0) {
                        // 网络请求半段失败，则直接使用接口传递的错误信息做提示
                        TGTToast.showToast(msg);
                    }
                    // This runs after the error branch too, so roles are stored as last used even
                    // when the request failed.
                    saveLastUsedRoles();
                    // 刷新游戏tab
                    EventCenter.getInstance().postEventWithData(EventId.ON_REFRESH_GAME_TAB, null);
                }
            });
            NetSceneQueue.getInstance().sendInBackground(netScene);
        }
        // The baseline moves to the current keys at once, before either reply arrives. Pressing
        // save again without changes then only shows the hint, even if a request failed.
        savedCardKeys = joinCardKeys(adapter.getItems(), 0);    // 保存顺序列表
        StatisticsReporter.forwardToIg("550", "22793");
    }

    /**
     * Opens the screen with the role id, user id and card JSON as extras; a null context does
     * nothing. A null or empty recordJson makes the screen load its cards from the server.
     */
    public static void start(Context context, long roleId, long userId, String recordJson) {
        if (context != null) {
            Intent intent = new Intent(context, GameCardSortActivity.class);
            intent.putExtra("param_role_id", roleId);
            intent.putExtra("param_user_id", userId);
            intent.putExtra("param_card_json", recordJson);
            context.startActivity(intent);
        }
    }

    /**
     * 保存用户操作的最后一个角色到缓存中
     */
    private void saveLastUsedRoles() {
        // For each card, finds the local role whose id equals the role mapped to the card's game
        // and saves it as last used for three app modules, stopping at the first match. The mapped
        // id goes through a string and NumberParser with a -1 default, and -1 is skipped. Games
        // with no local roles are skipped.
        List<GameInfoItem> gameInfoItems = adapter.getItems();
        for (GameInfoItem gameInfoItem : gameInfoItems) {
            if (gameInfoItem == null) {
                continue;
            }
            List<Role> roleList = RoleManager.getInstance().getRolesByGameId((int) gameInfoItem.gameId);
            if (roleList == null || roleList.isEmpty()) {
                continue;
            }

            String cardRoleId = String.valueOf(gameRoleMap.get(gameInfoItem.gameId));
            for (Role role : roleList) {
                if (role == null) {
                    continue;
                }
                long cardRoleIdLong = NumberParser.toLongOrDefault(cardRoleId, -1L);
                if (cardRoleIdLong != -1 && role.f_roleId == cardRoleIdLong) {
                    RoleManager.getInstance().saveLastUsedRole(role, role.f_gameId, AppModule.WebView.getModuleName());
                    RoleManager.getInstance().saveLastUsedRole(role, role.f_gameId, AppModule.Message_ChatRoom.getModuleName());
                    RoleManager.getInstance().saveLastUsedRole(role, role.f_gameId, AppModule.Message_FriendContact.getModuleName());
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("卡片排序");
        setContentView(LayoutRes.activity_game_card_sort);

        TextView saveView = getFunctionView();
        saveView.setText("保存");
        saveView.setTextColor(this.getResources().getColor(ColorRes4.function_text));
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSort();
            }
        });
        // Missing extras leave ids at 0 and the card JSON null.
        if (getIntent() != null) {
            userId = getIntent().getLongExtra("param_user_id", 0L);
            roleId = getIntent().getLongExtra("param_role_id", 0L);
            cardJson = getIntent().getStringExtra("param_card_json");
        }
        recyclerView = findViewById(IdRes.game_card_list);

        setupRecyclerView();

        // Baseline keys for saveSort. The result is empty while cards are still loading from the
        // server, and netCallback recomputes it after loading.
        savedCardKeys = joinCardKeys(adapter.getItems(), 0);

    }

    /**
     * Turns the "gameList" array into items, skipping entries that fail to parse; null data gives
     * an empty list. When cache is false and "isRefreshChan" is 1, a channel refresh event is
     * posted first; every call in this class passes false.
     */
    public List<GameInfoItem> parseGameList(JSONObject data, boolean cache) {
        List<GameInfoItem> beans = new ArrayList<>();
        if (data == null) {
            return beans;
        }
        try {
            boolean isRefreshChan = (data.optInt("isRefreshChan", 0) == 1);
            if (!cache && isRefreshChan) {
                EventCenter.getInstance().postEvent(EventId.ON_REFRESH_CHANNELS);
            }
            JSONArray gameList = data.optJSONArray("gameList");
            if (gameList != null && gameList.length() > 0) {
                for (int i = 0; i < gameList.length(); i++) {
                    try {
                        JSONObject obj = gameList.getJSONObject(i);
                        GameInfoItem item = GameInfoItem.initGameInfoFromJson(obj);
                        beans.add(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return beans;
    }
}
