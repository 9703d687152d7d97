/*
 * Backs a paged match list for one league: each network reply or cached reply is parsed into
 * ChartItem rows. A row shows its section header only where the section name changes, and each row
 * shows teams, scores, a status button and, for ended matches, a horizontal strip of video links.
 * Requests come from createListRequest and createMoreRequest. onResponse stores the raw reply, and
 * loadCacheData later feeds it back through parseItems. A trailing item with mId 0 is a loading
 * footer that reload adds and onDataLoaded removes. The status button adds or removes a calendar
 * reminder stored in AlarmStorage and mirrored into leagueStatus, and alarm events raised
 * elsewhere update the same rows.
 */
package com.tencent.gamehelper.ui.league;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.CalendarReminder;
import bili.ChartNavigator;
import bili.ColorIds;
import bili.ColorRes2;
import bili.DrawableRes2;
import bili.EventMatchListScene;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.IdRes;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;
import bili.ItemData;
import bili.PermissionUtil;
import bili.ReminderScheduler;
import bili.ResourceIds5;
import bili.StringIds;
import bili.ViewFinder;
import bili.WebViewLauncher;
import bili.BaseTwinPageListAdapter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.AlarmStorage;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.information.InformationDetailActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.gamehelper.ui.league.leagueview.CompeteRecyclerView;
import com.tencent.gamehelper.view.ParentViewPager;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.skin.SkinSupportType;
import com.tencent.skin.SkinThemeManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the list adapter and the click handler for status buttons and video cells, and it
 * receives the alarm events it subscribes to in the constructor.
 */
public class LeagueChartListAdapterV2 extends BaseTwinPageListAdapter<ChartItem> implements View.OnClickListener, GameEventListener {
    private Activity activity;
    /**
     * Invoked from onClick when calendar permission is missing, so that the owner can ask for it.
     * If it is null, the tap does nothing.
     */
    private CalendarReminder.Completion permissionCallback;
    /**
     * Holds the alarm subscriptions made in the constructor until unregisterEvents drops them all.
     */
    private EventSubscriptions eventCenter;
    /**
     * Section names already given a visible header, in the order they were added. parseItems
     * compares only against the last entry. createListRequest clears the list when page is 0, so a
     * fresh load starts its headers over.
     */
    private List<String> sectionNames = new ArrayList();
    private int leagueId;
    private ImageLoadOptions videoIconOptions = new ImageLoadOptions().placeholder(DrawableRes2.videoIconPlaceholder);
    private ImageLoadOptions teamLogoOptions = new ImageLoadOptions().placeholder(DrawableRes2.teamLogoPlaceholder);
    /**
     * Passed to every video strip in getView, so that the nested horizontal list can work inside
     * these pagers.
     */
    List<ParentViewPager> parentViewPagers;

    protected LeagueChartListAdapterV2(Activity activity, int leagueId) {
        super(activity);
        this.leagueId = leagueId;
        this.activity = activity;
        this.eventCenter = new EventSubscriptions();
        // Reminders added or removed outside this adapter reach eventProc through these two
        // subscriptions, which keeps row status in step with AlarmStorage.
        this.eventCenter.subscribe(EventId.ON_STG_ALARM_ADD, this);
        this.eventCenter.subscribe(EventId.ON_STG_ALARM_DEL, this);
    }

    /**
     * Caches the views of one video cell. Note that logoImage holds the play icon view and
     * iconImage holds the thumbnail view.
     */
    public static class MViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView logoImage;
        private ImageView iconImage;
        private TextView titleText;
        private View iconContainer;

        public MViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.iconImage = (ImageView) this.itemView.findViewById(IdRes.videoIcon);
            this.logoImage = (ImageView) this.itemView.findViewById(IdRes.videoPlayIcon);
            this.titleText = (TextView) this.itemView.findViewById(IdRes.videoTitle);
            this.iconContainer = this.itemView.findViewById(IdRes.videoIconLayout);
        }
    }

    /**
     * Horizontal adapter for the video links of one ended match. Each cell's tag is its ItemData,
     * and taps go to the outer onClick.
     */
    private class VideoLinkAdapter extends RecyclerView.Adapter<MViewHolder> {
        private List<ItemData> links;
        private final int minCount = 4;

        public VideoLinkAdapter(List<ItemData> links) {
            new ArrayList<>();
            this.links = links;
            // pad the list so that at least four cells are shown
            if (links.size() < 4) {
                int lackCount = 4 - links.size();
                for (int i = 0; i < lackCount; i++) {
                    this.links.add(new ItemData());
                }
            }
        }

        @Override
        public void onBindViewHolder(MViewHolder holder, int position) {
            ItemData itemData = this.links.get(position);
            // Only the last cell loses its padding, so it does not leave a trailing gap at the end
            // of the strip.
            int count = getItemCount();
            View view = holder.itemView;
            if (view != null) {
                if (position == count - 1) {
                    view.setPadding(0, 0, 0, 0);
                }
                view.setTag(itemData);
                // The outer adapter handles the tap and reads the ItemData back from the tag.
                view.setOnClickListener(LeagueChartListAdapterV2.this);
            }
            // Padding items have an empty primary, so their icon and play overlay are hidden (8 is
            // GONE, 0 is VISIBLE).
            if (TextUtils.isEmpty(itemData.primary)) {
                holder.iconContainer.setVisibility(8);
                holder.logoImage.setVisibility(8);
            } else {
                holder.iconContainer.setVisibility(0);
                holder.logoImage.setVisibility(0);
                ImageViewLoader.loadWithOptions(itemData.primary, holder.iconImage, LeagueChartListAdapterV2.this.videoIconOptions);
            }
            // Padding items also have no secondary, which leaves them as blank spacer cells.
            if (TextUtils.isEmpty(itemData.secondary)) {
                holder.titleText.setVisibility(8);
            } else {
                holder.titleText.setVisibility(0);
                holder.titleText.setText(itemData.secondary);
            }
        }

        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LeagueChartListAdapterV2.this.context).inflate(ResourceIds5.videoItemLayout, parent, false);
            MViewHolder holder = new MViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return this.links.size();
        }
    }

    /**
     * Removes the reminder linked to this match's mId: it cancels the scheduled reminders, deletes
     * the stored AlarmItem, sets the row back to status 0 and redraws. If no AlarmItem exists, it
     * returns early and leaves the status unchanged.
     */
    private void deleteAlarm(ChartItem data) {
        AlarmItem item = AlarmStorage.getInstance().getAlarmItem(1, data.mId);
        if (item == null) {
            TLog.d("LeagueChartListAdapterV2", "Alarm not exist.");
            return;
        }
        ReminderScheduler.cancelReminders(this.context, item.f_alarmId, 0L, 0L, 0, false);
        AlarmStorage.getInstance().del(item);
        TGTToast.showToast(this.context.getResources().getString(StringIds.alarmCancelled));
        data.leagueStatus = 0;
        notifyDataSetChanged();
        // The calendar reminder is cancelled by eId, while the stored alarm is keyed by mId.
        CalendarReminder.cancelMatchReminder(this.context, data.eId);
    }

    /**
     * Creates a calendar reminder for the match start and stores the returned id against mId. The
     * row shows as reserved (status 3) even when an alarm already existed or the calendar insert
     * returned no id.
     */
    private void addAlarm(ChartItem data) {
        HomePageFunction function = new HomePageFunction();
        function.type = 10005;
        function.uri = "com.tencent.gamehelper.ui.chat.LiveVideoChatFragment";
        function.param = new JSONObject();
        try {
            function.param.put("groupId", data.videoGroupId);
            function.param.put("iGroupId", data.imageGroupId);
            function.param.put("isLive", 1);
            function.belongGameId = data.subGameId;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An existing alarm for this mId means no second reminder is created. The status and the
        // toast still follow below.
        if (AlarmStorage.getInstance().getAlarmItem(1, data.mId) != null) {
            TLog.d("LeagueChartListAdapterV2", "Alarm already exist.");
        } else {
            String title = this.context.getResources().getString(StringIds.alarmTitle);
            String content = this.context.getResources().getString(StringIds.alarmContent, data.teamaName, data.teambName);
            // Under this game mode the localized title and content are replaced with a fixed text
            // that uses the league name and leagueTime instead of the team names.
            if (GameManager.isCFIP()) {
                title = "掌上穿越火线" + data.leagueName;
                content = "你预定的掌火赛事即将在" + data.leagueTime + "开始";
            }
            // stime is in seconds and the reminder expects milliseconds, so 1000 seconds becomes
            // 1,000,000 ms. The cast to long comes first, so the multiplication cannot overflow
            // int.
            long alarmId = CalendarReminder.addMatchReminder(this.context, title, content, ((long) data.stime) * 1000, data.eId);
            // Only a positive id counts as a created reminder. Otherwise nothing is stored, and a
            // later delete will find no alarm.
            if (alarmId > 0) {
                AlarmItem alarmItem = new AlarmItem();
                alarmItem.f_alarmId = alarmId;
                alarmItem.f_alarmType = 1;
                alarmItem.f_linkId = data.mId;
                AlarmStorage.getInstance().addOrUpdate(alarmItem);
            }
        }
        data.leagueStatus = 3;
        notifyDataSetChanged();
        TGTToast.showToast(this.context.getResources().getString(StringIds.alarmAdded));
    }

    /**
     * Appends one loading footer (mId 0) unless the last item is already a footer, so repeated
     * reloads never stack footers.
     */
    @Override // bili.BaseTwinPageListAdapter
    public void reload() {
        if (this.items.size() > 0 && ((ChartItem) this.items.get(this.items.size() - 1)).mId == 0) {
            return;
        }
        ChartItem item = new ChartItem(0L, "");
        this.items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Avoids two headers for one section across a page boundary. If the existing first row is
     * headed "A" and any prepended item also has sName "A", the old first row's header is blanked.
     * This assumes the prepended page's own "A" row shows that header.
     */
    @Override // bili.BaseTwinPageListAdapter
    public void prependItems(List<ChartItem> items) {
        if (this.items.size() > 0) {
            Set<String> sectionNames = new HashSet<>();
            for (ChartItem item : items) {
                if (!TextUtils.isEmpty(item.sName)) {
                    sectionNames.add(item.sName);
                }
            }
            ChartItem firstItem = this.items.get(0);
            if (!TextUtils.isEmpty(firstItem.sName) && sectionNames.contains(firstItem.sName)) {
                firstItem.sName = "";
            }
        }
        super.prependItems(items);
    }

    @Override // bili.GameEventListener
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_STG_ALARM_ADD:
                // The add event carries a list, and only its first element is checked. Type 1
                // marks a match alarm whose linkId is the row's mId.
                if ((param instanceof List) && ((List) param).size() > 0) {
                    Object item = ((List) param).get(0);
                    if (item instanceof AlarmItem) {
                        AlarmItem alarmItem = (AlarmItem) item;
                        if (alarmItem.f_alarmType == 1) {
                            ChartItem chartItem = findChartItem(alarmItem.f_linkId);
                            // Only an unreserved row (0) moves to reserved (3). A live or ended
                            // row keeps its status even though an alarm exists.
                            if (chartItem != null && chartItem.leagueStatus == 0) {
                                chartItem.leagueStatus = 3;
                                ThreadPool.runOnUiThread(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public void run() {
                                        LeagueChartListAdapterV2.this.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                }
                break;
            case ON_STG_ALARM_DEL:
                // The delete event carries a single AlarmItem, not a list. Only a reserved row (3)
                // returns to 0.
                if (param instanceof AlarmItem) {
                    AlarmItem alarmItem2 = (AlarmItem) param;
                    if (alarmItem2.f_alarmType == 1) {
                        ChartItem chartItem2 = findChartItem(alarmItem2.f_linkId);
                        if (chartItem2 != null && chartItem2.leagueStatus == 3) {
                            chartItem2.leagueStatus = 0;
                            ThreadPool.runOnUiThread(new Runnable() {
                                @Override // java.lang.Runnable
                                public void run() {
                                    LeagueChartListAdapterV2.this.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override // bili.BaseTwinPageListAdapter
    public LegacyNetScene createListRequest() {
        // Page 0 means a fresh load, so the header bookkeeping restarts. Otherwise a repeated
        // first section would lose its header.
        if (this.page == 0) {
            this.sectionNames.clear();
        }
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        EventMatchListScene scene = new EventMatchListScene(gameId, this.leagueId, this.page);
        Integer obj = Integer.valueOf(gameId);
        scene.setObject(obj);
        return scene;
    }

    @Override // bili.BaseTwinPageListAdapter
    public LegacyNetScene createMoreRequest() {
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        EventMatchListScene scene = new EventMatchListScene(gameId, this.leagueId, this.selectedIndex);
        Integer obj = Integer.valueOf(gameId);
        scene.setObject(obj);
        return scene;
    }

    /**
     * Positions serve as ids, so ids are not stable when items are prepended.
     */
    @Override // android.widget.Adapter
    public long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getViewTypeCount() {
        // Type 0 is the loading footer and type 1 is a match row, as getItemViewType decides from
        // mId.
        return 2;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getItemViewType(int position) {
        ChartItem item = (ChartItem) this.items.get(position);
        return item.mId == 0 ? 0 : 1;
    }

    /**
     * Recycled views match the row type, because there are two view types, so a new layout is
     * inflated only when none is given. Footer rows (type 0) are returned unbound.
     */
    @Override // android.widget.Adapter
    public View getView(int position, View view, ViewGroup parent) {
        String url;
        ChartItem data = (ChartItem) this.items.get(position);
        int type = getItemViewType(position);
        if (view == null) {
            if (data.mId == 0) {
                View resView = LayoutInflater.from(this.context).inflate(ResourceIds5.loadingFooterLayout, null);
                view = resView;
            } else {
                View resView2 = LayoutInflater.from(this.context).inflate(ResourceIds5.chartItemLayout, null);
                view = resView2;
            }
        }
        if (type > 0) {
            View sectionLayout = ViewFinder.find(view, IdRes.sectionLayout);
            TextView sectionNameText = (TextView) ViewFinder.find(view, IdRes.sectionName);
            TextView dateText = (TextView) ViewFinder.find(view, IdRes.leagueDate);
            TextView timeText = (TextView) ViewFinder.find(view, IdRes.leagueTime);
            ImageView teamALogoImage = (ImageView) ViewFinder.find(view, IdRes.teamALogo);
            TextView teamANameText = (TextView) ViewFinder.find(view, IdRes.teamAName);
            ImageView teamBLogoImage = (ImageView) ViewFinder.find(view, IdRes.teamBLogo);
            TextView teamBNameText = (TextView) ViewFinder.find(view, IdRes.teamBName);
            TextView teamAScoreText = (TextView) ViewFinder.find(view, IdRes.teamAScore);
            TextView teamBScoreText = (TextView) ViewFinder.find(view, IdRes.teamBScore);
            TextView statusText = (TextView) ViewFinder.find(view, IdRes.leagueStatus);
            View matchLayout = ViewFinder.find(view, IdRes.matchLayout);
            if (matchLayout != null) {
                matchLayout.setTag(data);
                // The whole match area uses the click listener from the base adapter, not this
                // class's onClick. The row is carried as the tag.
                matchLayout.setOnClickListener(this.clickListener);
            }
            View videoLayout = ViewFinder.find(view, IdRes.videoLayout);
            CompeteRecyclerView videoList = (CompeteRecyclerView) ViewFinder.find(view, IdRes.videoList);
            videoList.setParentViewPagers(this.parentViewPagers);
            if (TextUtils.isEmpty(data.sName)) {
                sectionLayout.setVisibility(8);
            } else {
                sectionLayout.setVisibility(0);
                sectionNameText.setText(data.sName);
            }
            dateText.setText(data.leagueDate);
            timeText.setText(data.leagueTime);
            ImageViewLoader.loadWithOptions(data.teamaLogo, teamALogoImage, this.teamLogoOptions);
            teamANameText.setText(data.teamaName);
            ImageViewLoader.loadWithOptions(data.teambLogo, teamBLogoImage, this.teamLogoOptions);
            teamBNameText.setText(data.teambName);
            teamAScoreText.setText("" + data.teamaScore);
            teamBScoreText.setText("" + data.teambScore);
            // Status 1 is live and its button navigates. Status 2 is ended, where taps are ignored
            // and videos may show. Status 3 is reserved and a tap removes the reminder. Any other
            // value is shown as reservable, with a skin-themed text color, and a tap adds a
            // reminder.
            if (data.leagueStatus == 1) {
                statusText.setText(StringIds.statusLive);
                statusText.setTextColor(ContextCompat.getColorStateList(this.context, ColorRes2.statusLiveTextColor));
                statusText.setBackgroundResource(DrawableRes2.statusLiveBackground);
                statusText.setOnClickListener(this);
            } else if (data.leagueStatus == 2) {
                statusText.setText(StringIds.statusEnded);
                statusText.setTextColor(ContextCompat.getColor(this.context, ColorRes2.statusEndedTextColor));
                statusText.setBackgroundResource(DrawableRes2.statusEndedBackground);
                statusText.setOnClickListener(null);
            } else if (data.leagueStatus == 3) {
                statusText.setText(StringIds.statusReserved);
                statusText.setTextColor(ContextCompat.getColorStateList(this.context, ColorRes2.statusReservedTextColor));
                statusText.setBackgroundResource(DrawableRes2.statusReservedBackground);
                statusText.setOnClickListener(this);
            } else {
                statusText.setText(StringIds.statusReserve);
                SkinThemeManager.getInstance().applySkin(statusText, new int[]{ColorIds.statusReserveTextColor}, SkinSupportType.TextColor);
                statusText.setBackgroundResource(DrawableRes2.statusReserveBackground);
                statusText.setOnClickListener(this);
            }
            // onClick reads the row back from this tag to decide what the status tap does.
            statusText.setTag(data);
            List<ItemData> videos = new ArrayList<>();
            // Only ended matches show videos. videoJson is a JSON array of objects with url,
            // title, icon and iInfoId. A parse error keeps the links read so far.
            if (data.leagueStatus == 2 && (url = data.videoJson) != null && !TextUtils.isEmpty(url)) {
                try {
                    JSONArray jsonArray = new JSONArray(data.videoJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        ItemData link = new ItemData();
                        link.tertiary = json.optString("url");
                        link.secondary = json.optString("title");
                        link.primary = json.optString("icon");
                        // A missing iInfoId becomes -1, so onClick falls back to opening the url.
                        link.timestamp = json.optInt("iInfoId", -1);
                        videos.add(link);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An empty list hides the strip. Otherwise a new horizontal layout manager
            // (orientation 0) and a new adapter are set on every bind, since the recycled view may
            // have held another row's videos.
            if (videos.size() <= 0) {
                videoLayout.setVisibility(8);
            } else {
                videoLayout.setVisibility(0);
                LinearLayoutManager manager = new LinearLayoutManager(this.context);
                manager.setOrientation(0);
                videoList.setLayoutManager(manager);
                videoList.setAdapter(new VideoLinkAdapter(videos));
            }
        }
        return view;
    }

    @Override // bili.BaseTwinPageListAdapter
    public void loadCacheData() {
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        League event = LeagueManager.getInstance().getLeagueItem(gameId, this.leagueId, 6);
        if (event != null) {
            String data = event.f_leagueInfo;
            try {
                JSONObject json = new JSONObject(data);
                // The cached reply goes through parseItems, so it both uses and appends to
                // sectionNames just like a live first page.
                List<ChartItem> items = parseItems(json);
                if (items.size() > 0) {
                    this.items.addAll(items);
                    notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when data.hasMore is false. A reply without data counts as hasMore, so it
     * returns false.
     */
    @Override // bili.BaseTwinPageListAdapter
    public boolean isSuccess(JSONObject json) {
        boolean hasMore = false;
        try {
            JSONObject data = json.getJSONObject("data");
            hasMore = data.optBoolean("hasMore");
        } catch (Exception e) {
            e.printStackTrace();
            hasMore = true;
        }
        return !hasMore;
    }

    /**
     * Same rule as isSuccess: true only when data.hasMore is present and false, and any parse
     * failure gives false.
     */
    @Override // bili.BaseTwinPageListAdapter
    public boolean hasNextPage(JSONObject json) {
        boolean hasMore = false;
        try {
            JSONObject data = json.getJSONObject("data");
            hasMore = data.optBoolean("hasMore");
        } catch (Exception e) {
            e.printStackTrace();
            hasMore = true;
        }
        return !hasMore;
    }

    @Override // bili.BaseTwinPageListAdapter
    public void onDataLoaded() {
        if (this.items.size() == 0) {
            return;
        }
        int size = this.items.size();
        ChartItem data = (ChartItem) this.items.get(size - 1);
        if (data.mId == 0) {
            this.items.remove(data);
            notifyDataSetChanged();
        }
    }

    @Override // bili.BaseTwinPageListAdapter
    public List<ChartItem> parseItems(JSONObject json) {
        List<ChartItem> items = new ArrayList<>();
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray chartArray = data.getJSONArray("list");
            for (int i = 0; i < chartArray.length(); i++) {
                JSONObject chartItem = chartArray.getJSONObject(i);
                String sName = chartItem.optString("sName");
                int size = this.sectionNames.size();
                boolean hasSSection = false;
                if (size > 0) {
                    int lastIndex = size - 1;
                    // TextUtils.equals treats two nulls as equal. optString gives an empty string
                    // for a missing sName, so a run of missing names counts as one section.
                    hasSSection = TextUtils.equals(this.sectionNames.get(lastIndex), sName);
                }
                ChartItem item = null;
                if (hasSSection) {
                    item = new ChartItem(chartItem, "");
                } else {
                    item = new ChartItem(chartItem, sName);
                    this.sectionNames.add(sName);
                }
                // The server does not know local reminders, so an unreserved match with a stored
                // type-1 alarm is shown as reserved.
                if (item.leagueStatus == 0 && AlarmStorage.getInstance().getAlarmItem(1, item.mId) != null) {
                    item.leagueStatus = 3;
                }
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override // bili.BaseTwinPageListAdapter
    public List<ChartItem> parseMoreItems(JSONObject json) {
        List<ChartItem> items = new ArrayList<>();
        try {
            Set<String> sectionNames = new HashSet<>();
            JSONObject data = json.getJSONObject("data");
            JSONArray chartArray = data.getJSONArray("list");
            for (int i = 0; i < chartArray.length(); i++) {
                JSONObject chartItem = chartArray.getJSONObject(i);
                String sName = chartItem.optString("sName");
                ChartItem item = null;
                if (sectionNames.contains(sName)) {
                    item = new ChartItem(chartItem, "");
                } else {
                    item = new ChartItem(chartItem, sName);
                    sectionNames.add(sName);
                }
                if (item.leagueStatus == 0 && AlarmStorage.getInstance().getAlarmItem(1, item.mId) != null) {
                    item.leagueStatus = 3;
                }
                items.add(item);
            }
            this.sectionNames.addAll(sectionNames);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override // bili.BaseTwinPageListAdapter
    public void onResponse(JSONObject jsonResponse, Object obj) {
        // obj is the Integer game id that the request scenes attach, so this cast assumes the
        // reply comes from one of them.
        int gameId = ((Integer) obj).intValue();
        try {
            League event = new League();
            event.f_gameId = gameId;
            event.f_leagueId = this.leagueId;
            // Type 6 is the same key that loadCacheData reads, so the newest reply replaces the
            // cached one for this game and league.
            event.f_type = 6;
            event.f_leagueInfo = jsonResponse.toString();
            LeagueStorage.getInstance().addOrUpdate(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        ItemData data;
        int id = v.getId();
        // Status taps act on the ChartItem in the tag: live opens the match, unreserved adds a
        // reminder and reserved removes it. Ended rows have no listener.
        if (id == IdRes.leagueStatus) {
            Object tagObj = v.getTag();
            if (tagObj == null || !(tagObj instanceof ChartItem)) {
                return;
            }
            ChartItem data2 = (ChartItem) tagObj;
            if (data2.leagueStatus == 1) {
                ChartNavigator.navigate(this.context, data2);
            } else if (data2.leagueStatus == 0) {
                // Both calendar permissions are needed to add or remove a reminder. Without them
                // the callback is told instead, and the tap changes nothing.
                if (!PermissionUtil.hasPermissions(this.context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
                    if (this.permissionCallback != null) {
                        this.permissionCallback.onFinished();
                    }
                } else {
                    addAlarm(data2);
                }
            } else if (data2.leagueStatus == 3) {
                if (!PermissionUtil.hasPermissions(this.context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
                    if (this.permissionCallback != null) {
                        this.permissionCallback.onFinished();
                    }
                } else {
                    deleteAlarm(data2);
                }
            }
        } else if (id == IdRes.videoItem) {
            Object tagObj2 = v.getTag();
            if (tagObj2 == null || !(tagObj2 instanceof ItemData)) {
                return;
            }
            data = (ItemData) tagObj2;
            // timestamp holds iInfoId. A positive id opens the in-app article with that id, and
            // otherwise a non-empty url opens in a web view. Padding cells have neither, so
            // tapping them does nothing.
            if (data.timestamp > 0) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("iInfoId", data.timestamp);
                    Intent intent = new Intent(this.context, InformationDetailActivity.class);
                    intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", json.toString());
                    GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
                    // -1 is sent when no current game is known.
                    intent.putExtra("game_ID", gameInfo == null ? -1 : gameInfo.f_gameId);
                    intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", this.context.getString(StringIds.informationDetailTitle));
                    this.context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (!TextUtils.isEmpty(data.tertiary)) {
                WebViewLauncher.openUrl(this.context, data.tertiary);
            }
        }
    }

    /**
     * Returns the first row whose mId equals the given id, or null when there is none or the item
     * list is null. Alarm events pass their linkId here.
     */
    public ChartItem findChartItem(long eId) {
        List<ChartItem> list = this.items;
        if (list != null) {
            for (Object item : list) {
                if (item instanceof ChartItem) {
                    ChartItem chartItem = (ChartItem) item;
                    if (chartItem.mId == eId) {
                        return chartItem;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Drops every alarm subscription. Once this is called, reminders changed elsewhere no longer
     * update the rows.
     */
    protected void unregisterEvents() {
        EventSubscriptions eventSubscriptions = this.eventCenter;
        if (eventSubscriptions != null) {
            eventSubscriptions.unsubscribeAll();
        }
    }

    /**
     * Set this before users tap status buttons. Otherwise a missing permission makes the tap
     * silently do nothing.
     */
    public void setPermissionCallback(CalendarReminder.Completion callback) {
        this.permissionCallback = callback;
    }

    /**
     * Read in getView, so setting it after rows are bound affects only rows bound later.
     */
    public void setParentViewPagers(List<ParentViewPager> pagers) {
        this.parentViewPagers = pagers;
    }
}
