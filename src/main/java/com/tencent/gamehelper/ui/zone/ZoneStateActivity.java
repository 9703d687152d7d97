/*
 * Shows server status for one game together with a switch for maintenance push notices. onCreate
 * resolves the game from the intent and announces it by broadcast, then wires the views and starts
 * a timed statistics event when an eventId was given; onDestroy ends that event. Each onResume
 * reloads the status, so the list is current after returning from ZoneSelectActivity. A load sets
 * the push flag, the header mode, serverStates and serverIds, then rebuilds the adapter. The
 * select button forwards the latest serverIds and gameId to ZoneSelectActivity. The switch asks
 * the server for the opposite state and flips the local flag only when the request succeeds.
 */
package com.tencent.gamehelper.ui.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.UpdateOptPushScene;
import bili.ZoneStatusScene;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.ServerInfo2;
import bili.ViewIds3;
import bili.ServerStateAdapter;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.SceneCenter;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.account.MyAccountManageActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneStateActivity extends BaseActivity {
    private ImageView switchIcon;
    private ListView serverList;
    private ViewStub emptyViewStub;
    private View statusView;
    
    private GameItem currentGame;
    
    private List<ServerInfo2> serverStates;
    private ServerStateAdapter serverStateAdapter;

    private int gameId;
    private int[] serverIds;
    private boolean pushEnabled;
    private int showStatus;
    
    /**
     * A ViewStub can be inflated only once, so this flag limits inflation to the first load
     * response.
     */
    private boolean firstLoad = true;
    
    private int eventId;
    private int modId;
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == ViewIds3.push_switch) {
                togglePush(!pushEnabled);
            } else if (viewId == ViewIds3.select_zone_button) {
                // The intent that started this activity is reused, so its extras, including
                // eventId and modId, go along with the two added here.
                Intent intent = getIntent();
                if (intent != null) {
                    intent.setClass(ZoneStateActivity.this,
                            ZoneSelectActivity.class);
                    intent.putExtra("zone_server_ids", serverIds);
                    intent.putExtra("game_ID", ZoneStateActivity.this.gameId);
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(LayoutIds.activity_zone_state);

        readIntentArgs();
        initViews();

        if (eventId != 0) {
            AccountStatisticsReporter.startTimedEvent(eventId, modId, gameId);
        }
    }
    
    @Override
    protected void onDestroy() {
    	AccountStatisticsReporter.endTimedEvent(eventId);
    	super.onDestroy();
    }

    @Override
    protected void onResume() {
        // This runs on every resume, not only the first, so the status is fetched again each time
        // the screen returns.
        loadZoneStatus();
        super.onResume();
    }

    private void readIntentArgs() {
        Intent intent = getIntent();

        currentGame = AccountMgr.getInstance().getCurrentGameInfo();
        if (intent != null) {
        	// The pending-intent game id key takes priority over "game_ID". When neither is
        	// present, gameId is 0.
        	if(intent.hasExtra("key_pendingintent_activity_gameid")) {
        		gameId = intent.getIntExtra("key_pendingintent_activity_gameid", 0);
        	} else {
        		gameId = intent.getIntExtra("game_ID", 0);
        	}
            
            if (1008 == gameId) {
                GameItem subGame =
                        AccountMgr.getInstance().getCurrentSubGame();
                if (subGame != null) {
                    gameId = subGame.f_gameId;
                }
            }

            // If several stored games match, the last one wins. If none match, currentGame keeps
            // the value from AccountMgr.
            for (GameItem game : GameStorage.getInstance().getAllItem()) {
                if (game.f_gameId == gameId) {
                    currentGame = game;
                }
            }

            eventId = intent.getIntExtra("eventId", 0);
            modId = intent.getIntExtra("modId", 0);
        }

        // The chosen game id is broadcast whenever a game is known, even when it has not changed.
        if (currentGame != null) {
            Intent broadcast = new Intent("change_game_broadcast_action");
            broadcast.putExtra("key_change_current_game", currentGame.f_gameId);
            sendBroadcast(broadcast);
        }
    }

    private void initViews() {
        setTitle("区服维护提醒");

        switchIcon = (ImageView)findViewById(ViewIds3.push_switch);
        View titleButton = findViewById(ViewIds3.select_zone_button);
        serverList = (ListView)findViewById(ViewIds3.zone_list);
        switchIcon.setOnClickListener(clickListener);
        titleButton.setOnClickListener(clickListener); 
        emptyViewStub = (ViewStub)findViewById(ViewIds3.empty_view_stub);
        statusView = findViewById(ViewIds3.status_header);
    }
    
    private void inflateEmptyView() {
    	if (emptyViewStub != null) {
            View emptyView = emptyViewStub.inflate();
            TextView clickMyAccountButton = (TextView) emptyView.findViewById(ViewIds3.manage_account_button);
            TextView clickAccountButton = (TextView) emptyView.findViewById(ViewIds3.manage_account_tip);
            // Both the button and its tip are hidden here, but the click handler below is still
            // attached.
            if(GameManager.isNZIP()) {
            	clickMyAccountButton.setVisibility(View.GONE);
            	clickAccountButton.setVisibility(View.GONE);
            }
            clickMyAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!GameManager.isNewCommon()) {
                        AccountManageActivity2.launch(GameToolsManager.getInstance().getContext(), gameId);
                    } else {
                        MyAccountManageActivity.launch(ZoneStateActivity.this, 1);
                    }
                }
            });
            // The list shows this view whenever its adapter is empty, including after a load that
            // cleared serverStates.
            serverList.setEmptyView(emptyView);
        }
    }

    private void refreshView() {
        if (pushEnabled) {
            switchIcon.setImageResource(DrawableIds3.push_on);
        } else {
            switchIcon.setImageResource(DrawableIds3.push_off);
        }
        // A new adapter is built on each refresh. serverStates is null until a non-empty response
        // arrives.
        serverStateAdapter = new ServerStateAdapter(this,
                serverStates,showStatus);
        serverList.setAdapter(serverStateAdapter);
        
        // Only 0 and 1 change the header. Any other value leaves its visibility as it was.
        if(showStatus == 0) {
        	statusView.setVisibility(View.GONE);
        } else if(showStatus == 1) {
        	statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * push is the requested state and is sent with the game id as a string. On success the stored
     * flag is toggled instead of being set from push or the response.
     */
    private void togglePush(Boolean push) {
        showProgress("加载中……");

        LegacyNetScene scene =
                new UpdateOptPushScene("" + gameId, push);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int eid, int ec, String em, JSONObject data,
                    Object ext) {
                ZoneStateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        if (eid != 0 || ec != 0) {
                            return;
                        }

                        pushEnabled = !pushEnabled;
                        if(pushEnabled) {
                        	switchIcon.setImageResource(DrawableIds3.push_on);
                        	// Statistics ids are offset from eventId: +12 after enabling and +11
                        	// after disabling. For example, eventId 100 reports 112 or 111.
                        	AccountStatisticsReporter.reportGameReturn(eid, ec, em, data, eventId+12, modId, gameId);
                        } else {
                        	switchIcon.setImageResource(DrawableIds3.push_off);
                        	AccountStatisticsReporter.reportGameResult(eid, ec, em, data, eventId+11, modId, gameId);	
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    private void loadZoneStatus() {
        showProgress("加载中……");

        // When a current game is known, its id takes precedence over gameId.
        LegacyNetScene scene =
                new ZoneStatusScene("" + (currentGame != null ? currentGame.f_gameId : gameId));
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int eid, int ec, String em, JSONObject data,
                    Object ext) {
                ZoneStateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        if (eid == 0 && ec == 0) {
                            JSONObject json = data.optJSONObject("data");
                            if (json != null) {
                                pushEnabled = json.optBoolean("optPush", false);
                                showStatus = json.optInt("showStatus");
                                JSONArray servers = json.optJSONArray("servers");

								// A missing or empty array empties serverIds and clears the
								// existing list in place, so the adapter built next is empty.
								if(servers == null || servers.toString().equals("[]")) {
									serverIds = new int[0];
									//no data
									if(serverStates != null && !serverStates.isEmpty()) {
										serverStates.clear();
									}
								} else {
									// serverIds is sized to the number of servers and filled by
									// parseList while it builds serverStates.
									serverIds = new int[servers.length()];
									serverStates = ServerInfo2.parseList(servers, serverIds);
								}
                                refreshView();													
							} else {
                            	// Without a data object, serverIds is emptied but the views are
                            	// not refreshed.
                            	serverIds = new int[0];
                            }
                        }
                        
                        // The empty view is set up after the first response whether or not the
                        // request succeeded.
                        if(firstLoad) {
                        	firstLoad = false;
                        	inflateEmptyView();
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }
}
