/*
 * Shows a game's server areas as two linked lists: areas on one side and the servers of the chosen
 * area on the other. onCreate reads the current game and the optional server ids and game id,
 * finds both lists, then requests the areas in the background. The reply is handled on the UI
 * thread: it fills the area list and shows the first area's servers, or hides the server list and
 * restyles the area list when that area has none. After that, clicking an area swaps in that
 * area's servers; this click listener and the load callback share selectedRegion and the adapters.
 */
package com.tencent.gamehelper.ui.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import bili.GroupedItemAdapter;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.GroupListAdapter;
import bili.DimenRes;
import bili.AreaInfo;
import bili.GetServerScene;
import bili.ViewIds3;
import bili.SceneCenter;
import bili.DrawableIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneSelectActivity extends BaseActivity {
    private ListView regionList;
    private ListView serverList;

    private int gameId;
    
    private GameItem currentGame;

    protected GroupListAdapter regionAdapter;

    protected GroupedItemAdapter serverAdapter;

    private int selectedRegion = 0;
    private int[] serverIds;

    private AdapterView.OnItemClickListener regionClickListener;

    {
        regionClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter stays null until the first load succeeds, so clicks before then do
                // nothing.
                GroupListAdapter adapter = regionAdapter;
                if (adapter != null) {
                    AreaInfo group = adapter.getItem(position);
                    // Areas whose servers are null are ignored, so the selection and the server
                    // list stay as they were.
                    if (group != null && group.servers != null) {
                        selectedRegion = position;
                        regionAdapter.setSelectedPosition(selectedRegion);
                        serverAdapter = new GroupedItemAdapter(ZoneSelectActivity.this,
                                group.servers);
                        serverList.setAdapter(serverAdapter);
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(LayoutIds.activity_zone_select);

        readIntentArgs();
        initViews();
        loadServerZones();
    }

    private void loadServerZones() {
    	if (currentGame == null) {
            return;
        }

        showProgress("加载中……");

        // A gameId of 0 means no id came in the intent, so the current game's id is used. When the
        // intent has server ids but no "game_ID", gameId is -1 and is sent as it is.
        int gid = gameId == 0 ? currentGame.f_gameId : gameId;
        LegacyNetScene scene = new GetServerScene(gid);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int eid, int ec, String em, JSONObject data, Object ext) {
                ZoneSelectActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // On any error the progress indicator is still hidden, but both lists keep
                        // whatever adapters they had.
                        if (eid != 0 || ec != 0)
                            return;

                        JSONArray servers = data.optJSONArray("data");
                        if (servers == null)
                            return;

                        // The serverIds passed here come from the intent and may be null when the
                        // caller gave none.
                        List<AreaInfo> list =
                                AreaInfo.parseAreas(servers, serverIds);
                        if (list == null)
                            return;

                        regionAdapter = new GroupListAdapter(ZoneSelectActivity.this, list);
                        regionList.setAdapter(regionAdapter);
                        regionList.setSelection(0);
                        AreaInfo area = list.get(0);
                        if (area == null)
                            return;

                        selectedRegion = 0;
                        if (area.servers != null) {
                            serverAdapter = new GroupedItemAdapter(ZoneSelectActivity.this, area.servers);
                            serverList.setAdapter(serverAdapter);
                        } else {
                            // The first area has no servers, so the second pane is dropped and the
                            // area list is styled to stand alone.
                            applyEmptyServerLayout();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void applyEmptyServerLayout() {
        regionList.setBackgroundResource(DrawableIds3.zone_list_bg);
        // This cast requires the area list's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)
                regionList.getLayoutParams();
        // One pixel size is used for all four margins and for the left and right padding.
        int margin = getResources().getDimensionPixelSize(DimenRes.zone_list_margin);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        regionList.setLayoutParams(lp);
        regionList.setPadding(margin, 0, margin, 0);
        if (serverList != null) {
            serverList.setVisibility(View.GONE);
        }
    }

    private void readIntentArgs() {
        Intent intent = getIntent();

        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        // Server ids and the game id are read only when the server-ids extra is present. Otherwise
        // gameId stays 0.
        if (intent != null && intent.hasExtra("zone_server_ids")) {
            serverIds = intent.getIntArrayExtra("zone_server_ids");
            gameId = intent.getIntExtra("game_ID", -1);
        }

        // For id 1008, the current sub-game's id is used when a sub-game exists. Otherwise 1008 is
        // kept.
        if (1008 == gameId) {
            GameItem subGame =
                    AccountMgr.getInstance().getCurrentSubGame();
            if (subGame != null) {
                gameId = subGame.f_gameId;
            }
        }
    }

    private void initViews() {
        setTitle("查看区服状态");

        regionList = (ListView)findViewById(ViewIds3.zone_list);
        serverList = (ListView)findViewById(ViewIds3.server_list);
        regionList.setOnItemClickListener(regionClickListener);
    }
}
