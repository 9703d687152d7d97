/*
 * Shows a league's standings as one flat list in which each group's name row is followed by its
 * team rows. loadData reads the cached League for the current menu entry, parses its data.list
 * into ScoreItem rows and swaps them into the list the adapter reads; when asked, it also sends a
 * LeagueScoreNetScene in the background. On success the callback stores the response through
 * LeagueStorage and, on the UI thread, calls loadData again without a new request, so rows are
 * rebuilt from what LeagueManager returns rather than from the response directly. manualRefresh is
 * set by a pull-to-refresh, decides whether a tip is shown when the request ends, and is reset
 * afterwards.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.DimenIds;
import bili.GameToolsManager;
import bili.IdRes;
import bili.ImageViewLoader;
import bili.LeagueScoreNetScene;
import bili.NetEndListener;
import bili.PlayerScore;
import bili.ResourceIds5;
import bili.SceneCenter;
import bili.ScoreItem;
import bili.StateViewHelper;
import bili.ViewFinder;

import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分榜，所有分组显示在同一列表中
 */
public class LeagueScoreFragmentV2 extends LeagueContentFragment {

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private StateViewHelper stateView;
    private TextView tipView;

    /**
     * Rows the adapter reads, replaced as a whole by loadData; the order is group name, then the
     * single header row after the first group only, then that group's players.
     */
    private List<ScoreItem> items = new ArrayList<>();

    /**
     * True from a pull-to-refresh until its request ends; only then does the callback show a tip.
     */
    private boolean manualRefresh = false;

    /**
     * The request is sent before the null check on league, so a menu entry with nothing cached
     * still fetches, and the callback fills the list later. Rows are built in temp and copied
     * after the catch, so if parsing throws midway the rows built before the failure are still
     * shown.
     */
    private void loadData(boolean isRefreshNet) {
        MenuInfo menuInfo = getMenuInfo();
        if (menuInfo == null) {
            return;
        }
        League league = LeagueManager.getInstance().getLeagueItem(menuInfo.gameId, menuInfo.leagueId, menuInfo.type);
        if (isRefreshNet) {
            requestLeague(menuInfo);
        }
        if (league == null) {
            return;
        }
        String jsonStr = league.f_leagueInfo;

        List<ScoreItem> temp = new ArrayList<>();
        try {
            JSONObject dataInfo = new JSONObject(jsonStr);
            JSONArray list = dataInfo.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject info = list.getJSONObject(i);
                String group = info.optString("gname");

                // Example: groups A with two players and B with one give rows A, title, p1, p2, B,
                // p3, so the "title" header appears once, right after the first group name.
                temp.add(new ScoreItem(group));
                if (i == 0) {
                    temp.add(new ScoreItem("title"));
                }

                JSONArray plist = info.getJSONArray("plist");
                for (int j = 0; j < plist.length(); j++) {
                    JSONObject score = plist.getJSONObject(j);
                    ScoreItem child = new ScoreItem(score);
                    temp.add(child);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        items.clear();
        items.addAll(temp);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the list, or null when the fragment has no view yet.
     */
    @Override
    public View getView3() {
        if (getView() == null) {
            return null;
        }
        return (View) getView().findViewById(IdRes.listView);
    }

    /**
     * StateViewHelper starts in the loading state and stays there until the network callback calls
     * showContent or showError.
     */
    private void initViews(View contentView) {
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(IdRes.refreshLayout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        listView = (ListView) contentView.findViewById(IdRes.listView);
        listView.setAdapter(adapter);

        tipView = contentView.findViewById(IdRes.tipView);

        View stateView = contentView.findViewById(IdRes.stateContainer);
        // The state container gets a bottom padding from the bottomPadding dimension; the other
        // sides are set to zero.
        int padding = GameToolsManager.getInstance().getContext().getResources().getDimensionPixelOffset(DimenIds.bottomPadding);
        stateView.setPadding(0, 0, 0, padding);

        this.stateView = new StateViewHelper(getActivity(), (LinearLayout) stateView, swipeRefreshLayout);
        this.stateView.showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadData runs before initViews; it only touches items and the adapter, which exist as
        // field initializers, so cached rows are already in place when the list gets its adapter.
        View contentView = inflater.inflate(ResourceIds5.fragmentLeagueScoreV2, null);
        loadData(true);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * menuInfo is attached to the scene and handed back as the object in onNetEnd, where its ids
     * key the stored League; leagueId is narrowed to int for the scene.
     */
    private void requestLeague(MenuInfo menuInfo) {
        LegacyNetScene netScene = new LeagueScoreNetScene(menuInfo.gameId, (int)menuInfo.leagueId);
        netScene.setCallback(netCallback);
        netScene.setObject(menuInfo);
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    /**
     * On success two runnables are posted to the UI thread, first the rebuild and stopping the
     * refresh spinner, then the state view and tip; on failure only the second runs. Both are
     * skipped when the fragment has no activity.
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int errType, final String errMsg, JSONObject jsonObject, Object object) {
            if (errCode == 0 && errType == 0) {
                MenuInfo menuInfo = (MenuInfo)object;
                // The League is keyed by the menu's game id, league id and type and holds the
                // whole response text, which loadData later parses from data.list.
                League league = new League();
                league.f_gameId = menuInfo.gameId;
                league.f_leagueId = menuInfo.leagueId;
                league.f_type = menuInfo.type;
                league.f_leagueInfo = jsonObject.toString();
                LeagueStorage.getInstance().addOrUpdate(league);

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadData(false);
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && errType == 0) {
                            stateView.showContent();
                            if (manualRefresh) {
                                showTip(tipView, "(づ￣ 3￣)づ已刷新！");
                            }
                        } else {
                            // The retry on the error view calls loadData(true), which shows any
                            // cached rows and sends a new request.
                            stateView.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData(true);
                                }
                            });
                            if (manualRefresh) {
                                showTip(tipView, "" + errMsg);
                            }
                        }
                        // Cleared so a later request made without a pull, such as the retry, shows
                        // no tip.
                        manualRefresh = false;
                    }
                });
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The flag is set after the request is sent; it is only read in the callback, which
            // runs later on the UI thread.
            MenuInfo menuInfo = getMenuInfo();
            if (menuInfo != null) {
                requestLeague(menuInfo);
            }
            manualRefresh = true;
        }
    };

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // 0: table header, 1: group name, 2: player row
        @Override
        public int getItemViewType(int position) {
            // A non-empty label marks a header or group row; any row whose label is empty falls
            // through to the player type.
            ScoreItem info = items.get(position);
            if (!TextUtils.isEmpty(info.label) && TextUtils.equals("title", info.label)) {
                return 0;
            } else if (!TextUtils.isEmpty(info.label)) {
                return 1;
            } else {
                return 2;
            }
        }

        // Must match the three values from getItemViewType, so the ListView passes back a
        // convertView only from a row of the same type, and getView can reuse it without checking
        // its layout.
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScoreItem info = items.get(position);
            int type = getItemViewType(position);

            if (convertView == null) {
                if (type == 0) {
                    convertView = LayoutInflater.from(getActivity()).inflate(ResourceIds5.itemLeagueScoreTitle, null);
                } else if (type == 1) {
                    convertView = LayoutInflater.from(getActivity()).inflate(ResourceIds5.itemLeagueScoreGroup, null);
                } else {
                    convertView = LayoutInflater.from(getActivity()).inflate(ResourceIds5.itemLeagueScorePlayer, null);
                }
            }

            // Header rows (type 0) need no binding, since their inflated layout is shown as is.
            if (type == 1) {
                TextView label = (TextView) ViewFinder.find(convertView, IdRes.itemTitle);
                label.setText(info.label);
            } else if (type == 2) {
                PlayerScore score = info.playerScore;
                TextView rankView = (TextView) ViewFinder.find(convertView, IdRes.rankView);
                ImageView logoView = (ImageView) ViewFinder.find(convertView, IdRes.logoView);
                TextView teamNameView = (TextView) ViewFinder.find(convertView, IdRes.teamNameView);
                TextView pointsView = (TextView) ViewFinder.find(convertView, IdRes.pointsView);
                TextView winsView = (TextView) ViewFinder.find(convertView, IdRes.winsView);
                TextView lossesView = (TextView) ViewFinder.find(convertView, IdRes.lossesView);

                ImageViewLoader.loadInto(score.logoUrl, logoView);
                // Numbers are concatenated to "" to make strings, because setText with an int
                // would be read as a string resource id.
                rankView.setText("" + score.rank);
                teamNameView.setText(score.name);
                pointsView.setText("" + score.points);
                winsView.setText("" + score.wins);
                lossesView.setText("" + score.losses);
            }

            return convertView;
        }
    };
}
