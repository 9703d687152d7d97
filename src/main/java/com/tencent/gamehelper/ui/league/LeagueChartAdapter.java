/*
 * Lists the matches of one league page by page for the currently selected game, ending in a "more"
 * footer row. createRequest builds an EventMatchListScene for the game, league and page, and tags
 * the scene with the game id. parseItems turns each response into ChartItem rows and shares
 * seenDates across pages, so only the first row of each date carries that date in its sName.
 * onFirstPage saves the whole response in LeagueStorage under type 6, and onAttached reads that
 * slot back through LeagueManager and parseItems to fill the list from the cache. The footer is a
 * ChartItem with mId 0, and addFooter, removeFooter, getItemViewType and getView all test for it.
 */
package com.tencent.gamehelper.ui.league;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bili.BasePageListAdapter;
import bili.EventMatchListScene;
import bili.IdRes;
import bili.ImageViewLoader;
import bili.ResourceIds5;
import bili.ViewFinder;

import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赛程
 */
@Deprecated
public class LeagueChartAdapter extends BasePageListAdapter<ChartItem> {
    /**
     * Fixed for the adapter's life; it is sent with every page request and, together with the game
     * id, keys the cached response.
     */
    private int leagueId;
    /**
     * Dates that parseItems has already handed out during the current load, across all pages
     * loaded so far.
     */
    private Set<String> seenDates = new HashSet<>();
    // told of taps on a match row; the row's tag is its ChartItem
    private View.OnClickListener clickListener;

    protected LeagueChartAdapter(Context context, int leagueId) {
        super(context);
        this.leagueId = leagueId;
    }

    public void setOnItemViewClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public LegacyNetScene createRequest() {
        // Page 0 starts a fresh load, so dates remembered from the previous load are forgotten;
        // otherwise the first row of each day would be parsed as a repeat and get an empty sName.
        if (page == 0) {
            seenDates.clear();
        }
        // The game id is read when the request is built. It travels with the scene as its object
        // so that onFirstPage files the response under this game, even if the selection changes
        // before the response arrives.
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        // Boxed on purpose: onFirstPage unboxes sign with an int cast, so sign must be an Integer
        // that is not null.
        Integer sign = gameId;
        LegacyNetScene scene = new EventMatchListScene(gameId, leagueId, page);
        scene.setObject(sign);
        return scene;
    }

    @Override
    public void onAttached() {
        // The game id is read again at attach time, so the cache that is read belongs to whichever
        // game is selected now; with no saved entry, league is null and nothing is added.
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        // Type 6 is the same cache slot that onFirstPage writes.
        League league = LeagueManager.getInstance().getLeagueItem(gameId, leagueId, 6);
        if (league != null) {
            String json = league.f_leagueInfo;
            try {
                JSONObject jsonObject = new JSONObject(json);
                List<ChartItem> data = parseItems(jsonObject);
                // A cached response that is empty or cannot be parsed adds no rows and skips the
                // refresh.
                if (data.size() > 0) {
                    items.addAll(data);
                    this.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isLastPage(JSONObject jsonObject) {
        // A missing data object or pageCount leaves pageCount at 0, which reports the last page.
        // Example: page 2 and pageCount 3 is not last; page 3 is.
        int pageCount = 0;
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            pageCount = data.optInt("pageCount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (page >= pageCount);
    }

    @Override
    public void removeFooter() {
        // Guards the get below, which would throw on an empty list.
        if (items.size() == 0) {
            return;
        }
        ChartItem item = items.get(items.size() - 1);
        // Only a last row with mId 0, the footer made by addFooter, is removed; a real match in
        // the last position stays.
        if (
                item.mId == 0
        ) {
            items.remove(item);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public List<ChartItem> parseItems(JSONObject jsonObject) {
        // A missing data object or list, or a bad element, ends parsing at that point; rows parsed
        // before the failure are still returned, and the list is empty if data or list is missing.
        List<ChartItem> list = new ArrayList<ChartItem>();
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray leagueList = data.getJSONArray("list");
            for (int i = 0; i < leagueList.length(); i++) {
                JSONObject jsonItem = leagueList.getJSONObject(i);
                String date = jsonItem.optString("date");
                // The second argument becomes the item's sName, so rows with dates A, A, B get
                // sNames A, "", B; the set persists across pages, so a day continued on the next
                // page also gets "".
                if (seenDates.contains(date)) {
                    list.add(new ChartItem(jsonItem, ""));
                } else {
                    list.add(new ChartItem(jsonItem, date));
                    seenDates.add(date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onFirstPage(JSONObject jsonObject, Object sign) {
        // Unboxes the Integer set by createRequest; this cast is outside the try, so a sign of
        // another type or null would throw here.
        int gameId = (int)sign;
        try {
            // The whole response is stored, not the parsed rows, so onAttached can run it back
            // through parseItems.
            League league = new League();
            league.f_gameId = gameId;
            league.f_leagueId = leagueId;
            league.f_type = 6;
            league.f_leagueInfo = jsonObject.toString();
            LeagueStorage.getInstance().addOrUpdate(league);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        // Two layouts: type 0 for the footer and type 1 for match rows, matching getItemViewType,
        // so ListView only hands back a recycled view of the same type.
        return 2;
    }

    public int getItemViewType(int position) {
        ChartItem item = items.get(position);
        // Any item with mId 0 is shown as the footer, whether addFooter made it or it was parsed.
        if (item.mId == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChartItem leagueItem = items.get(position);
        int type = getItemViewType(position);

        // A recycled convertView already has the right layout for this type, so it is inflated
        // only when none is given.
        if (convertView == null) {
            if (leagueItem.mId == 0) {
                convertView = LayoutInflater.from(context).inflate(ResourceIds5.league_chart_more, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(ResourceIds5.league_chart_item, null);
            }
        }
        //0是底部的更多那一行
        if (type > 0) {
            // Footer rows skip all binding below; only match rows look up and fill their views.
            View item = ViewFinder.findView(convertView, IdRes.chart_item_root);

            TextView date = (TextView) ViewFinder.findView(convertView, IdRes.chart_date);
            View date_A = ViewFinder.findView(convertView, IdRes.chart_date_placeholder);

            TextView status = (TextView) ViewFinder.findView(convertView, IdRes.chart_status);
            TextView name = (TextView) ViewFinder.findView(convertView, IdRes.chart_name);
            TextView time = (TextView) ViewFinder.findView(convertView, IdRes.chart_time);

            TextView ascore = (TextView) ViewFinder.findView(convertView, IdRes.team_a_score);
            TextView bscore = (TextView) ViewFinder.findView(convertView, IdRes.team_b_score);

            TextView atext = (TextView) ViewFinder.findView(convertView, IdRes.team_a_name);
            ImageView aimg = (ImageView) ViewFinder.findView(convertView, IdRes.team_a_logo);

            ImageView bimg = (ImageView) ViewFinder.findView(convertView, IdRes.team_b_logo);
            TextView btext = (TextView) ViewFinder.findView(convertView, IdRes.team_b_name);

            TextView watcht = (TextView) ViewFinder.findView(convertView, IdRes.chart_watch);

            // A row with an empty leagueDate hides the date text and shows the placeholder view
            // instead.
            if (TextUtils.isEmpty(leagueItem.leagueDate)) {
                date.setVisibility(View.GONE);
                date_A.setVisibility(View.VISIBLE);
            } else {
                date.setVisibility(View.VISIBLE);
                date_A.setVisibility(View.GONE);

                date.setText(leagueItem.leagueDate);
            }

            name.setText(leagueItem.leagueName);
            //绑定数据
            item.setOnClickListener(clickListener);
            item.setTag(leagueItem);

            // Statuses 0 and 1 offer the live stream and 2 a replay; any other value leaves both
            // texts as they were.
            if (leagueItem.leagueStatus == 0) {
                status.setText("未开始");
                watcht.setText("观看直播");
            } else if (leagueItem.leagueStatus == 1) {
                status.setText("进行中");
                watcht.setText("观看直播");
            } else if (leagueItem.leagueStatus == 2) {
                status.setText("已结束");
                watcht.setText("观看回顾");
            }

            name.setText(leagueItem.leagueName);
            time.setText(leagueItem.leagueTime);

            if (!TextUtils.isEmpty("" + leagueItem.teamaScore)) {
                ascore.setText("" + leagueItem.teamaScore);
            }
            atext.setText(leagueItem.teamaName);
            ImageViewLoader.loadInto(leagueItem.teamaLogo, aimg);

            if (!TextUtils.isEmpty("" + leagueItem.teambScore)) {
                bscore.setText("" + leagueItem.teambScore);
            }
            btext.setText(leagueItem.teambName);
            ImageViewLoader.loadInto(leagueItem.teambLogo, bimg);
        }

        return convertView;
    }

    /**
     * 添加底部某一项
     */
    @Override
    public void addFooter() {
        // Keeps at most one footer at the end: nothing is added when the last row is already the
        // footer.
        if (items.size() > 0) {
            ChartItem item = items.get(items.size() - 1);
            if (item.mId == 0) {
                return;
            }
        }

        // mId 0 is what getItemViewType, getView and removeFooter use to recognise this row.
        ChartItem moreItem = new ChartItem(0, "");
        items.add(moreItem);
        this.notifyDataSetChanged();
    }
}
