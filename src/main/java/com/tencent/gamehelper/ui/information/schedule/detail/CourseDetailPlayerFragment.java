/*
 * Shows the two teams' player statistics for one match in a vertical list. When the view is
 * created, the fragment reads a match JSON string, a player JSON string and a tab index from its
 * arguments. It parses the match into a ChartItem and the players into one list per team, then
 * hands all three to ScheduleDetailPlayerAdapter. The match must be parsed first because its id is
 * attached to every parsed player. If both player lists end up null or empty, an empty-state tip
 * is shown over the list.
 */
package com.tencent.gamehelper.ui.information.schedule.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.IdRes;
import bili.ResourceIds5;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.ui.information.schedule.data.CoursePlayerInfo;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailPlayerFragment extends BaseContentFragment {

    View rootView;
    ChartItem chartItem;
    ArrayList<CoursePlayerInfo> teamAPlayers;
    ArrayList<CoursePlayerInfo> teamBPlayers;
    ScheduleDetailPlayerAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Passed to the adapter as its layout mode; it is 0 when the argument is absent.
     */
    private int tabIndex = 0;
    private View emptyView;

    /**
     * 解析数据
     */
    private void parsePlayers(String data) {
        if (data==null) {
            return;
        }
        // Stays 0 when no match was parsed, so players are then tagged with match id 0.
        long chartId =0;

        if (chartItem != null) {
            chartId = chartItem.mId;
        }

        try {
            // Expected shape is an outer array whose element 0 is team A's player array and
            // element 1 is team B's; for example [[p1,p2],[p3]] gives two A players and one B
            // player.
            JSONArray jsonArray = new JSONArray(data);
            // An empty outer array leaves both lists as they were, null on first load, which
            // updateView treats as empty.
            if (jsonArray.length() <=0) {
                return;
            }
            teamAPlayers = new ArrayList<>(0);
            teamBPlayers = new ArrayList<>(0);

            // 解析数据 第一个为A队的数据
            if (jsonArray.length() >0 ){
                JSONArray playetAArray =  jsonArray.optJSONArray(0);
                if (playetAArray!= null && playetAArray.length() > 0){
                    for (int i=0; i< playetAArray.length() ;i++) {
                        // Entries that are not objects, or that parseInfo rejects, come back null
                        // and are skipped rather than added.
                        CoursePlayerInfo info = CoursePlayerInfo.parseInfo(playetAArray.optJSONObject(i), chartId);
                        if (info != null) {
                            teamAPlayers.add(info);
                        }
                    }
                }

                // 解析数据 第2个为B队的数据
                if (jsonArray.length() > 1) {
                    JSONArray playetBArray =  jsonArray.optJSONArray(1);
                    if (playetBArray!= null && playetBArray.length() > 0){
                        for (int i=0; i< playetBArray.length() ;i++) {
                            CoursePlayerInfo info = CoursePlayerInfo.parseInfo(playetBArray.optJSONObject(i), chartId);
                            if (info != null) {
                                teamBPlayers.add(info);
                            }
                        }
                    }
                }
            }


        } catch (Exception e) {

        }
    }


    /**
     * 解析数据
     */
    private void parseChartItem(String data) {
        if(data == null) return;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The match is replaced only when parsing succeeds; on malformed JSON the previous
            // value, null at first, is kept.
            ChartItem chartItem = new ChartItem(jsonObject);
            this.chartItem = chartItem;
        } catch (Exception e) {

        }
    }

    private void loadArguments(){
        Bundle arguments = getArguments();
        if (arguments != null){
            // 从bundle中获取对应的参数
            String data = null;
            String player = arguments.getString("detal_team_str");
            data = arguments.getString("detal_player_str");
            tabIndex = arguments.getInt("detal_tab_num",0);
            // Order matters: parsePlayers reads chartItem.mId, so the match has to be parsed
            // before the players.
            parseChartItem(player);
            parsePlayers(data);
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            });

        }
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void loadContent() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds5.fragmentCourseDetailPlayer,null);

        recyclerView = rootView.findViewById(IdRes.playerList);
        adapter = new ScheduleDetailPlayerAdapter(getContext());
        LinearLayoutManager manager =new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        emptyView = rootView.findViewById(IdRes.emptyView);

        loadArguments();
        return rootView;
    }

    public void updateView() {

        // The empty state appears only when both teams have no players; one non-empty team is
        // enough to hide it.
        if (teamAPlayers == null || teamAPlayers.isEmpty()) {

            if (teamBPlayers == null || teamBPlayers.isEmpty()) {

                emptyView.setVisibility(View.VISIBLE);
                View loadingView = emptyView.findViewById(IdRes.loadingView);
                loadingView.setVisibility(View.GONE);
                View emptyTip = emptyView.findViewById(IdRes.emptyTip);
                emptyTip.setVisibility(View.VISIBLE);

                View networkView = emptyView.findViewById(IdRes.networkView);
                networkView.setVisibility(View.GONE);
            } else {

                emptyView.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // Data is passed on even when the lists are empty; the adapter ignores the call if
        // chartItem is null.
        if (adapter != null) {
            adapter.setData(chartItem,teamAPlayers,teamBPlayers);
            adapter.setLayoutMode(tabIndex);
        }
    }
}
