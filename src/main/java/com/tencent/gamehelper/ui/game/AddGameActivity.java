/*
 * Shows a grid of all games, with the ones whose ids came in through the "gameList" extra marked
 * as selected. loadGames sends a GameSettingScene request and, whatever its result, builds the
 * grid on the UI thread from GameManager's ordered list. Depending on GameManager's IP checks it
 * first drops game 1006 or 1001. The activity listens for ON_ADD_ACCOUNT_FINISH from onCreate
 * until onDestroy and closes itself when that event arrives.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import bili.EventCenter;
import bili.AccountStatisticsReporter;
import bili.GameEventListener;
import bili.GameSelectAdapter;
import bili.GameSettingScene;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.SplashAdCache;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

// 添加游戏
public class AddGameActivity extends BaseActivity implements GameEventListener {
    private GridView gridView;
    private GameSelectAdapter adapter;
    private List<String> selectedGameIds = new ArrayList<>();

    // 移除dnf游戏
    public static List<GameItem> removeDnfGames(List<GameItem> list) {
        // Removes items with f_gameId 1001 from the given list itself through the iterator, so the
        // caller's list shrinks, and returns a new ArrayList holding what is left. Null or empty
        // input returns a fresh empty list.
        List<GameItem> games = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return games;
        }
        for (Iterator<GameItem> iterator = list.iterator(); iterator.hasNext();) {
            GameItem gameItem = iterator.next();
            if (gameItem.f_gameId == 1001) {
                iterator.remove();
            }
        }
        games.addAll(list);
        return games;
    }
    // 移除cf游戏
    public static List<GameItem> removeCfGames(List<GameItem> list) {
        // Works like removeDnfGames but removes items with f_gameId 1006, also from the caller's
        // list.
        List<GameItem> games = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return games;
        }
        for (Iterator<GameItem> iterator = list.iterator(); iterator.hasNext();) {
            GameItem gameItem = iterator.next();
            if (gameItem.f_gameId == 1006) {
                iterator.remove();
            }
        }
        games.addAll(list);
        return games;
    }
    
    /**
     * Removes every item matching gameId in place, not only the first, and returns a copy of the
     * rest.
     */
    public static List<GameItem> removeGameById(List<GameItem> list, int gameId) {
        List<GameItem> games = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return games;
        }
        for (Iterator<GameItem> iterator = list.iterator(); iterator.hasNext();) {
            GameItem gameItem = iterator.next();
            if (gameItem.f_gameId == gameId) {
                iterator.remove();
            }
        }
        games.addAll(list);
        return games;
    }
    
    private void loadGames() {
        setTitle("添加游戏");
        showProgress(getString(StringRes.loading));
        // The cached string stored under GameSettingScene's md5 key is sent with the request. The
        // callback never inspects the request's result.
        String md5 = SplashAdCache.getInstance().getString(GameSettingScene.getMd5Key());
        LegacyNetScene gameSettingScene = new GameSettingScene(md5);
        gameSettingScene.setCallback(new NetEndListener() {
            
            @Override
            public void onNetEnd(int errCode, int scene, String msg, JSONObject responseJson, Object callerData) {
                // Hiding the progress and building the grid are two separate UI posts, and both
                // run whatever errCode is. A failed request therefore still shows the list
                // GameManager already holds.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        List<GameItem> items = GameManager.getInstance().getAllGameByOrder();
                        gridView = (GridView) findViewById(ViewIds3.gridView);
                        // Selection flags are reset and applied in every branch.
                        if (GameManager.isDNFIP()) {
                            // markSelectedGames returns a copy, so the removal trims only the
                            // adapter's list. items keeps every game and is what gets reported
                            // below, though the selection flags were set on its shared GameItem
                            // objects.
                            adapter = new GameSelectAdapter(AddGameActivity.this, removeCfGames(markSelectedGames(selectedGameIds, items)));
                        } else if (GameManager.isCFIP()) {
                            adapter = new GameSelectAdapter(AddGameActivity.this, removeDnfGames(markSelectedGames(selectedGameIds, items)));
                        } else {
                            adapter = new GameSelectAdapter(AddGameActivity.this, markSelectedGames(selectedGameIds, items));
                        }
                        gridView.setAdapter(adapter);
                        AccountStatisticsReporter.reportGameListEvent20800(items);
                        AccountStatisticsReporter.reportEvent20205();
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(gameSettingScene);
    }
    
    /**
     * First clears f_isSelected on every item, then sets it on each item whose id equals a
     * selected id parsed as a long. Each id must be a decimal number, or parseLong throws.
     * Example: selected ["1006"] over ids 1001 and 1006 marks only 1006. If selectedGameIds is
     * null the flags are left as they were, but a copy of items is still returned.
     */
    private List<GameItem> markSelectedGames(List<String> selectedGameIds, List<GameItem> items) {
        List<GameItem> gameItemList = new ArrayList<>();
        if (selectedGameIds != null && items != null) {
            Iterator<GameItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                GameItem gameItem = iterator.next();
                gameItem.f_isSelected = false;
            }
            for (String gameId : selectedGameIds) {
                for (int i = 0; i < items.size(); i++) {
                    GameItem item = items.get(i);
                    if (item.f_gameId == Long.parseLong(gameId)) {
                        item.f_isSelected = true;
                    }
                }
            }
        }
        if(items != null){
            gameItemList.addAll(items);
        }
        return gameItemList;
    }

    public static void start(Context context, List<String> gameList) {
        // gameList is cast to ArrayList, so it must be an ArrayList or null. A null context does
        // nothing.
        if (context != null) {
            Intent intent = new Intent(context, AddGameActivity.class);
            intent.putStringArrayListExtra("gameList", (ArrayList<String>)gameList);
            context.startActivity(intent);
        }
    }
    
    //关联账号成功后，finish此页面
    @Override
    public void eventProc(EventId id, Object extra) {
        if (id == EventId.ON_ADD_ACCOUNT_FINISH) {
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_add_game_index);
        if (getIntent() != null) {
            // A missing extra falls back to an empty list, so markSelectedGames still resets every
            // flag.
            selectedGameIds = getIntent().getStringArrayListExtra("gameList");
            if (selectedGameIds == null) {
                selectedGameIds = new ArrayList<>();
            }
        }
        loadGames();
        EventCenter.getInstance().registerObserver(EventId.ON_ADD_ACCOUNT_FINISH, this);
    }
    
    @Override
    protected void onDestroy() {
        // Ends timed event 20800 and removes the observer added in onCreate, both before the
        // superclass teardown.
        AccountStatisticsReporter.endTimedEvent20800();
        EventCenter.getInstance().removeObserver(EventId.ON_ADD_ACCOUNT_FINISH, this);
        super.onDestroy();
    }
    
}
