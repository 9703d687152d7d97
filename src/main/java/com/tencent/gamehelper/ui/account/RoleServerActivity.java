/*
 * Lets the user pick an area and, where an area has them, a server for adding a role, then hands
 * the choice to an add-role screen. onCreate reads the game, name and account extras, falls back
 * to other sources for a missing game id, registers for role-change events and calls loadAreas.
 * loadAreas fetches the areas and, judging only by the first area, shows either an area list
 * beside that area's servers or a single framed area list. Area and server clicks read AreaInfo
 * and ServerInfo from tags the adapters set, and open CommonAddRoleActivity or AddRoleActivity
 * depending on GameIdMapping.platformId. An ON_COMMON_TWO_ROLE_CHANGE event closes the screen.
 */
package com.tencent.gamehelper.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bili.AreaInfo;
import bili.DensityUtil;
import bili.DimenRes;
import bili.DrawableIds3;
import bili.EventCenter;
import bili.AccountStatisticsReporter;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.GetServerScene;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.SceneCenter;
import bili.ServerInfo;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.LegacyNetScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleServerActivity extends BaseActivity implements GameEventListener {

    private ListView areaListView;
    private ListView serverListView;
    private AreaAdapter areaAdapter;
    private ServerAdapter serverAdapter;
    /**
     * Built from the application context and shared by both adapters to inflate rows.
     */
    private LayoutInflater inflater;
    private String account;
    private int gameId;
    private String gameName;
    /**
     * The highlighted row in the area list. loadAreas and area clicks set it, and
     * AreaAdapter.getView reads it.
     */
    private int selectedAreaIndex = 0;

    /**
     * The extra keys must match those read in onCreate. A null account becomes an empty string
     * there, and a gameId of 0 makes onCreate look for a game elsewhere.
     */
    public static void launch(Context context, int gameId, String gameName, String account) {
        if (context == null) return;
        Intent intent = new Intent(context, RoleServerActivity.class);
        intent.putExtra("game_ID", gameId);
        intent.putExtra("gameName", gameName);
        intent.putExtra("com/tencent/gamehelper/account", account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.U6);
        inflater = LayoutInflater.from(getApplicationContext());
        account = getIntent().getStringExtra("com/tencent/gamehelper/account");
        gameId = getIntent().getIntExtra("game_ID", 0);
        gameName = getIntent().getStringExtra("gameName");
        // onDestroy removes this observer, so the registration lasts as long as the screen.
        EventCenter.getInstance().registerObserver(EventId.ON_COMMON_TWO_ROLE_CHANGE, this);

        if (account == null) account = "";
        // 0 is the default when game_ID is absent. The id from AccountManageActivity2 is used when
        // it is positive, or else the current game from AccountMgr; with neither, the screen
        // closes before any view or request is set up.
        if (gameId == 0) {
            if (AccountManageActivity2.currentGameId > 0) {
                gameId = AccountManageActivity2.currentGameId;
            } else {
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem == null) {
                    finish();
                    return;
                }
                gameId = gameItem.f_gameId;
            }
        }
        initViews();
        loadAreas();
        // Paired with endTimedEvent20401 in onDestroy.
        AccountStatisticsReporter.startTimedEvent20401(gameId);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AccountStatisticsReporter.endTimedEvent20401();
		EventCenter.getInstance().removeObserver(EventId.ON_COMMON_TWO_ROLE_CHANGE, this);
	}



    private void initViews() {
        setTitle("选择角色所在区服");
        findViewById(ViewIds3.c1).setVisibility(View.GONE);

        areaListView = (ListView)findViewById(ViewIds3.k9);
        serverListView = (ListView)findViewById(ViewIds3.l9);
        // Both lists stay hidden until loadAreas decides which layout the areas need.
        areaListView.setVisibility(View.GONE);
        serverListView.setVisibility(View.GONE);

        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the AreaInfo that AreaAdapter.getView set on this row.
                if (view.getTag() != null) {
                    if (view.getTag() instanceof AreaInfo) {
                        AreaInfo areaInfo = (AreaInfo)view.getTag();
                        List<ServerInfo> serverInfos = areaInfo.servers;
                        // An area with servers shows them in the second list and takes the
                        // highlight. notifyDataSetChanged redraws the area rows so that
                        // setSelected follows selectedAreaIndex.
                        if (serverInfos != null && serverInfos.size() > 0) {
                            if (serverListView.getVisibility() == View.GONE) {
                                serverListView.setVisibility(View.VISIBLE);
                            }
                            serverAdapter = new ServerAdapter(areaInfo.servers, areaInfo);
                            serverListView.setAdapter(serverAdapter);
                            selectedAreaIndex = position;
                            areaAdapter.notifyDataSetChanged();
                        } else {
                            if (serverListView.getVisibility() == View.VISIBLE) {
                                serverListView.setVisibility(View.GONE);
                            }
                            // An area without servers goes straight to adding a role, with server
                            // id 0 and the area name alone as the label.
                            if (GameIdMapping.platformId == 1002) {
                                CommonAddRoleActivity.start(RoleServerActivity.this, gameId, gameName, account, areaInfo.areaId, 0);
                            } else {
                                Intent intent = new Intent(RoleServerActivity.this, AddRoleActivity.class);
                                intent.putExtra("com/tencent/gamehelper/account", account);
                                intent.putExtra("game_ID", gameId);
                                intent.putExtra("KEY_AREA_ID", areaInfo.areaId);
                                intent.putExtra("KEY_SERVER_ID", 0);
                                intent.putExtra("KEY_AREASERVER_NAME", areaInfo.areaName);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });

        serverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both tags come from ServerAdapter.getView: the ServerInfo as the plain tag and
                // its AreaInfo under the key ViewIds3.d9.
                if (view.getTag() != null && view.getTag() instanceof ServerInfo) {
                    if (view.getTag(ViewIds3.d9) != null && view.getTag(ViewIds3.d9)
                            instanceof AreaInfo) {
                        ServerInfo serverInfo = (ServerInfo)view.getTag();
                        AreaInfo areaInfo = (AreaInfo)view.getTag(ViewIds3.d9);
						if (GameIdMapping.platformId == 1002) {
							CommonAddRoleActivity.start(RoleServerActivity.this, gameId, gameName, account, areaInfo.areaId, serverInfo.serverId);
						} else {
							Intent intent = new Intent(RoleServerActivity.this, AddRoleActivity.class);
							intent.putExtra("com/tencent/gamehelper/account", account);
							intent.putExtra("game_ID", gameId);
							intent.putExtra("KEY_AREA_ID", areaInfo.areaId);
							intent.putExtra("KEY_SERVER_ID", serverInfo.serverId);
							// The label joins the area and server names with a space; for example,
							// area A and server S1 give "A S1".
							intent.putExtra("KEY_AREASERVER_NAME", areaInfo.areaName + " " + serverInfo.serverName);
							startActivity(intent);
						}
                    }
                }
            }
        });
    }

    /**
     * Rows for one area's servers. It copies the list it is given and passes data to the click
     * handler through view tags, not getItem, which returns null.
     */
    private class ServerAdapter extends BaseAdapter {

        private AreaInfo area;
        private List<ServerInfo> servers = new ArrayList<ServerInfo>();

        public ServerAdapter(List<ServerInfo> servers, AreaInfo area) {
            this.servers.clear();
            this.servers.addAll(servers);
            this.area = area;
        }

        @Override
        public int getCount() {
            return this.servers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rtnView = null;
            if (convertView == null) {

                rtnView = inflater.inflate(LayoutIds.X6, null);
            } else {
                rtnView = convertView;
            }
            // Both tags are set on every bind, because a recycled row may still carry another
            // server or area.
            ServerInfo server = this.servers.get(position);
            rtnView.setTag(server);
            rtnView.setTag(ViewIds3.d9, area);

            TextView serverName = (TextView) rtnView.findViewById(ViewIds3.hl);
            serverName.setText(server.serverName);

            View numsView = rtnView.findViewById(ViewIds3.jl);
            // INVISIBLE keeps the space of the view held as numsView, while GONE takes the status
            // image out of the layout.
            numsView.setVisibility(View.INVISIBLE);

            View serverStatusImg = rtnView.findViewById(ViewIds3.Pl);
            serverStatusImg.setVisibility(View.GONE);

            View rightImg = rtnView.findViewById(ViewIds3.d0);
            rightImg.setVisibility(View.VISIBLE);
            return rtnView;
        }
    }

    /**
     * Rows for areas. highlightSelected fixes the layout for the whole adapter: the selectable
     * side list when areas have servers, or the plain row layout shared with ServerAdapter when
     * they do not. Because the choice is made per adapter, recycled rows always have the right
     * layout.
     */
    private class AreaAdapter extends BaseAdapter {

        private boolean highlightSelected;
        private List<AreaInfo> areas = new ArrayList<AreaInfo>();

        public AreaAdapter(List<AreaInfo> areaInfos, boolean highlightSelected) {
            this.areas.clear();
            this.areas.addAll(areaInfos);
            this.highlightSelected = highlightSelected;
        }

        @Override
        public int getCount() {
            return this.areas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rtnView = null;
            if (convertView == null) {
                if (highlightSelected) {
                    rtnView = inflater.inflate(LayoutIds.V6, null);
                } else {
                    rtnView = inflater.inflate(LayoutIds.X6, null);
                }
            } else {
                rtnView = convertView;
            }
            AreaInfo area = this.areas.get(position);
            // The area click listener reads this AreaInfo tag.
            rtnView.setTag(area);

            if (highlightSelected) {
                TextView areaName = (TextView) rtnView.findViewById(ViewIds3.hl);
                ImageView areaStatusImg = (ImageView) rtnView.findViewById(ViewIds3.jl);
                areaStatusImg.setVisibility(View.GONE);
                TextView rightText = (TextView) rtnView.findViewById(ViewIds3.il);
                rightText.setVisibility(View.GONE);
                areaName.setText(area.areaName);
                // Only the row at selectedAreaIndex is marked selected; the others are cleared
                // because a recycled row may still be selected.
                if (position == selectedAreaIndex) {
                    areaName.setSelected(true);
                } else {
                    areaName.setSelected(false);
                }

            } else {
                TextView areaName = (TextView) rtnView.findViewById(ViewIds3.hl);
                areaName.setText(area.areaName);

                View numsView = rtnView.findViewById(ViewIds3.jl);
                numsView.setVisibility(View.INVISIBLE);

                View serverStatusImg = rtnView.findViewById(ViewIds3.Pl);
                serverStatusImg.setVisibility(View.GONE);

                View rightImg = rtnView.findViewById(ViewIds3.d0);
                rightImg.setVisibility(View.VISIBLE);
            }
            return rtnView;
        }
    }

    /**
     * 加载服务器列表
     */
    private void loadAreas() {
        // hideProgress runs first in the callback, so the progress indicator is dismissed whatever
        // the result.
        showProgress("加载中……");
        LegacyNetScene getServerScene = new GetServerScene(gameId);
        getServerScene.setCallback(new NetEndListener() {
			@Override
			public void onNetEnd(final int errCode, final int errSubCode, final String errMsg, final JSONObject jsonObject, Object data) {
				// The result is applied on the UI thread because it changes lists and adapters.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						if (errCode == 0 && errSubCode == 0) {
							// On an error code, a missing data array or an empty area list, both
							// lists stay hidden and nothing else is shown.
							JSONArray areaJsonArray = jsonObject.optJSONArray("data");
							if (areaJsonArray != null) {
								List<AreaInfo> areaInfos = AreaInfo.parseAreas(
										areaJsonArray, null);
								if (areaInfos != null && areaInfos.size() > 0) {
									AreaInfo areaInfo = areaInfos.get(0);
									if (areaInfo != null) {
										// Only the first area decides the layout. If its servers
										// list is non-null, the two-list view opens with area 0
										// highlighted and its servers listed.
										if (areaInfo.servers != null) {
											areaListView.setVisibility(View.VISIBLE);
											areaAdapter = new AreaAdapter(areaInfos, true);
											areaListView.setAdapter(areaAdapter);
											serverListView.setVisibility(View.VISIBLE);
											selectedAreaIndex = 0;
											serverAdapter = new ServerAdapter(areaInfo.servers, areaInfo);
											serverListView.setAdapter(serverAdapter);
										} else {
											areaListView.setVisibility(View.VISIBLE);
                                            // Without servers, the areas are shown alone as one
                                            // framed list, with margins and side padding of
                                            // DimenRes.D.
                                            areaListView.setPadding(DensityUtil.dpToPx(getApplicationContext(), 10f), 0, 0, 0);

											areaAdapter = new AreaAdapter(areaInfos, false);
											areaListView.setAdapter(areaAdapter);
                                            serverListView.setVisibility(View.GONE);

                                            areaListView.setBackgroundResource(DrawableIds3.g);
                                            // The cast requires the area list's parent to be a
                                            // LinearLayout.
                                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) areaListView.getLayoutParams();
                                            int margin = getResources().getDimensionPixelSize(DimenRes.D);
                                            params.leftMargin = margin;
                                            params.rightMargin = margin;
                                            params.topMargin = margin;
                                            params.bottomMargin = margin;
                                            areaListView.setLayoutParams(params);
                                            areaListView.setPadding(margin, 0, margin, 0);
										}
									}
								}
							}
						}
					}
				});

			}
		});
        SceneCenter.getInstance().sendInBackground(getServerScene);
    }

    @Override
    public void eventProc(EventId eventId, Object param) {
        // Any change of common role closes this screen; other events are ignored.
        switch (eventId) {
            case ON_COMMON_TWO_ROLE_CHANGE:
                finish();
                break;
            default:
                break;
        }
    }

}
