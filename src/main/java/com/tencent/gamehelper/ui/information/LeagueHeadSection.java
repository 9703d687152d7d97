/*
 * Builds the league header block of the information feed: a horizontal list of match cards plus an
 * optional banner image. setData stores the match list and banner settings, and onBind either
 * hides the block or creates a fresh adapter whose per-item callback sizes each card and fills it
 * through bindItem. Alarm add and delete events that arrive through eventHelper move a matching
 * card between status 0 and 3 in the shared list and refresh the adapter. bannerImage is looked up
 * in onBind and read by bindItem, so cards can be bound only after onBind has run; unregister ends
 * the event subscription.
 */
package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bili.ChartNavigator;
import bili.ColorRes2;
import bili.CollectionUtils;
import bili.DateUtil;
import bili.DensityUtil;
import bili.DrawableRes2;
import bili.InfoEventReporter;
import bili.IdRes;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LeagueButtonBinder;
import bili.StatReporter;
import kotlin.Unit;
import bili.ResourceIds5;
import com.tencent.bible.utils.DeviceUtils;
import bili.TaggedViewHolder;
import bili.ViewHolderBinder;

import com.tencent.base.ui.QuickAdapter;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

class LeagueHeadSection extends ViewHolderBinder {
    /**
     * Set by setData; both onBind and bindItem read it to decide whether bannerImage is shown.
     */
    private boolean showBanner = false;
    private EventHandleHelper eventHelper;
    private String bannerUrl;
    private ImageLoadOptions defaultBannerOptions = new ImageLoadOptions().placeholder(DrawableRes2.bannerPlaceholderDefault);
    private ImageLoadOptions gameBannerOptions = new ImageLoadOptions().placeholder(DrawableRes2.bannerPlaceholderGame);
    /**
     * Kept after onBind so alarm events can call notifyDataSetChanged; it stays null until the
     * first non-empty bind, which the event handler checks for.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Looked up in onBind and reused by every bindItem call.
     */
    private ImageView bannerImage;
    /**
     * Same list object the adapter was built from, so status changes made in place by
     * onEventReceived appear after notifyDataSetChanged.
     */
    private List<ChartItem> items;
    private float ratio = 0.1F;
    /**
     * Adds a 5dp gap to the right of every card except the last: with three cards, positions 0 and
     * 1 get the gap and position 2 gets 0.
     */
    private RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            Objects.requireNonNull(lm);
            int right = position == lm.getItemCount() - 1 ? 0 : DensityUtil.dp2px(getActivity(), 5.0f);
            outRect.set(0, 0, right, 0);
        }
    };

    LeagueHeadSection(Activity activityInput, List<ChartItem> it) {
        super(activityInput, ResourceIds5.leagueHeadLayout);
        items = it;
        // The activity must be a FragmentActivity or this cast throws; the helper listens for
        // alarm add and delete ids until unregister is called.
        eventHelper = new EventHandleHelper((FragmentActivity) activityInput)
                .registerEventIds(EventId.ON_STG_ALARM_ADD, EventId.ON_STG_ALARM_DEL)
                .addEventHandler(o -> onEventReceived(o));
    }

    private QuickAdapter<ChartItem> createAdapter(List<ChartItem> items) {
        // A single match uses its own layout; any other count uses the multi-card layout.
        int layoutId = items.size() == 1 ? ResourceIds5.leagueItemSingle : ResourceIds5.leagueItemMulti;
        return new QuickAdapter<>(getActivity(), items, layoutId, (item, view) -> adjustItemWidth(items, item, view));
    }

    /**
     * Maps the value from DateUtil.getDayOfWeek to a one-character Chinese weekday: 2 through 7
     * give 二 to 日, and every other value, 1 included, falls through to 一.
     */
    private static String toChineseWeekday(long ts) {
        int day = DateUtil.getDayOfWeek(ts);
        switch (day) {
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "日";
            default:
                return "一";
        }
    }

    /**
     * One card spans the screen width minus 32dp. Two cards each get half of (the screen width
     * minus 37dp). Three or more cards keep the layout's own width. Returns null only to satisfy
     * the Unit callback type.
     */
    private Unit adjustItemWidth(List items, ChartItem item, View view) {
        // For a 1080px screen at 3x density, one card gets 1080 - 96 = 984px, and two cards get
        // (1080 - 111) / 2 = 484px after integer division.
        View root = view.findViewById(IdRes.itemContainer);
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (items.size() == 1) {
            lp.width = DeviceUtils.getScreenWidth(getActivity()) - DensityUtil.dp2px(getActivity(), 32f);
            root.setLayoutParams(lp);
        } else if (items.size() == 2) {
            lp.width = (DeviceUtils.getScreenWidth(getActivity()) - DensityUtil.dp2px(getActivity(), 37f)) / 2;
            root.setLayoutParams(lp);
        }
        // Position is always passed as 0 here.
        bindItem(view, item, 0);
        return null;
    }

    private void bindItem(View itemView, ChartItem chartItem, int position) {
        // A new holder is built on each bind, so every view is looked up again each time.
        LeagueItemViewHolder holder = new LeagueItemViewHolder(itemView);
        // 设置基础数据
        holder.leagueNameText.setText(chartItem.leagueName);
        // stime is in seconds; multiplying by 1000L gives epoch milliseconds in long arithmetic.
        // The SimpleDateFormat only supplies its pattern string, and leagueDate is shown instead
        // when stime is not positive or the formatted text is empty.
        if (chartItem.stime > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
            String date = DateUtil.format(chartItem.stime * 1000L, formatter.toPattern());
            holder.dateText.setText(TextUtils.isEmpty(date) ? chartItem.leagueDate : date);
        } else {
            holder.dateText.setText(chartItem.leagueDate);
        }

        // findViewById returns null when the inflated layout has no tag view, so the binder is
        // skipped for such layouts; its callback rebinds this same card.
        if (holder.tagText != null) {
            LeagueButtonBinder.bind(chartItem, holder.tagText, null, position,
                    () -> rebindItem(itemView, chartItem)
            );
        }

        // 点击事件
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A live match (status 1) opens the navigator only when it has a video or image
                // group. Any other status opens the schedule detail screen when
                // GameManager.isCFIP() is true, and the navigator otherwise. The reporting below
                // runs even when no screen is opened.
                if (1 == chartItem.leagueStatus) {
                    {
                        if (chartItem.videoGroupId > 0 || chartItem.imageGroupId > 0) {
                            ChartNavigator.navigate(activity, chartItem);
                        }
                    }
                } else {
                    if (GameManager.isCFIP()) {
                        ScheduleCourseDetailActivity.launch(activity, chartItem.mId, chartItem.leagueName, chartItem.leagueStatus);
                    } else {
                        ChartNavigator.navigate(activity, chartItem);
                    }
                }

                InfoEventReporter.reportLeagueBanner(chartItem.liveStatus, chartItem.leagueName);
                Properties statP = new Properties();
                statP.put("params", chartItem.param);
                StatReporter.report(String.valueOf(chartItem.moduleid), String.valueOf(chartItem.eventid), statP);
            }
        });

        // Reset first because the item view can be bound again; only the today branch of statuses
        // 0 and 3, and a live match with media, turn it back on.
        holder.gifImage.setVisibility(View.GONE);

        // 比赛状态处理
        switch (chartItem.leagueStatus) {
            // Statuses 0 and 3 render the same upcoming card; onEventReceived switches between
            // them when an alarm is set or removed. The first check that matches chooses the
            // label: today, this week, next week, or else a plain weekday name.
            case 0:
            case 3:
                if (DateUtils.isToday(chartItem.stime * 1000L)) {
                    holder.gifImage.setVisibility(View.VISIBLE);
                    holder.gifImage.setImageResource(DrawableRes2.startingSoon);
                    holder.statusText.setText("即将开始");
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(chartItem.leagueTime);
                } else if (DateUtil.isThisWeek(chartItem.stime * 1000L)) {
                    holder.statusText.setText("本周" + toChineseWeekday(chartItem.stime * 1000L));
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(chartItem.leagueTime);
                } else if (DateUtil.isNextWeek(chartItem.stime * 1000L)) {
                    holder.statusText.setText("下周" + toChineseWeekday(chartItem.stime * 1000L));
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.timeText.setText(chartItem.leagueTime);
                } else {
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("星期" + toChineseWeekday(chartItem.stime * 1000L));
                    holder.timeText.setText(chartItem.leagueTime);
                }
                // Upcoming matches show "-" for both scores in the pending colour.
                holder.statusText.setTextColor(Color.parseColor("#ffac30"));
                holder.scoreATextView.setTextColor(activity.getResources().getColor(ColorRes2.scorePending));
                holder.scoreBTextView.setTextColor(activity.getResources().getColor(ColorRes2.scorePending));
                holder.scoreATextView.setText("-");
                holder.scoreBTextView.setText("-");
                break;

            case 1:
                holder.statusText.setTextColor(Color.parseColor("#31b6ae"));
                holder.statusText.setText("正在比赛");
                holder.timeText.setVisibility(View.GONE);
                if (chartItem.imageGroupId > 0 || chartItem.videoGroupId > 0) {
                    holder.gifImage.setImageResource(DrawableRes2.livePlaying);
                    holder.gifImage.setVisibility(View.VISIBLE);
                } else {
                    holder.gifImage.setVisibility(View.GONE);
                }
                break;

            // The finished label depends on the two video flags: both positive give "集锦 回放", only
            // hastopvideo gives "回放", only hasvideorecord gives "集锦", and neither gives "已结束".
            case 2:
                holder.statusText.setTextColor(Color.parseColor("#999999"));
                if (chartItem.hasvideorecord > 0 && chartItem.hastopvideo > 0) {
                    holder.statusText.setText("集锦 回放");
                } else if (chartItem.hastopvideo > 0) {
                    holder.statusText.setText("回放");
                } else if (chartItem.hasvideorecord > 0) {
                    holder.statusText.setText("集锦");
                } else {
                    holder.statusText.setText("已结束");
                }
                holder.gifImage.setVisibility(View.GONE);
                break;

            // Unknown statuses are logged and leave the status and time text as they were
            // previously set.
            default:
                TLog.e("InformationLeagueHeadView", "比赛状态异常:" + chartItem.leagueStatus);
                break;
        }

        // 比分颜色处理
        if (chartItem.leagueStatus == 1
                || chartItem.leagueStatus == 2) {
            // Statuses 1 and 2 show the real scores. The higher side gets the leading colour and a
            // tie keeps both neutral, so 2 to 1 highlights team A and 1 to 2 highlights team B.
            if (chartItem.teamaScore == chartItem.teambScore) {
                holder.scoreATextView.setTextColor(activity.getResources().getColor(ColorRes2.scoreNeutral));
                holder.scoreBTextView.setTextColor(activity.getResources().getColor(ColorRes2.scoreNeutral));
            } else if (chartItem.teamaScore < chartItem.teambScore) {
                holder.scoreATextView.setTextColor(activity.getResources().getColor(ColorRes2.scoreNeutral));
                holder.scoreBTextView.setTextColor(activity.getResources().getColor(ColorRes2.scoreLeading));
            } else {
                holder.scoreATextView.setTextColor(activity.getResources().getColor(ColorRes2.scoreLeading));
                holder.scoreBTextView.setTextColor(activity.getResources().getColor(ColorRes2.scoreNeutral));
            }
            holder.scoreATextView.setText(String.valueOf(chartItem.teamaScore));
            holder.scoreBTextView.setText(String.valueOf(chartItem.teambScore));
        }

        // 队伍信息
        holder.teamANameText.setText(chartItem.teamaName);
        ImageViewLoader.loadInto(chartItem.teamaLogo, holder.teamBLogoView);
        holder.teamBNameText.setText(chartItem.teambName);
        ImageViewLoader.loadInto(chartItem.teambLogo, holder.teamBLogoOverlay);

        // banner
        if (showBanner) {
            bannerImage.setVisibility(View.VISIBLE);
            if (AccountMgr.getInstance().getCurrentSubGameId() == 20003) {
                ImageViewLoader.loadWithOptions(bannerUrl, bannerImage, gameBannerOptions);
            } else {
                ImageViewLoader.loadWithOptions(bannerUrl, bannerImage, defaultBannerOptions);
            }
        } else {
            bannerImage.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the card when the tag helper asks. Returns null for the Unit callback type.
     */
    private Unit rebindItem(View v, ChartItem chartItem) {
        // Passes position 0, the same value adjustItemWidth uses for the first bind.
        bindItem(v, chartItem, 0);
        return null;
    }

    /**
     * Both matchers compare the card's mId with the alarm's link id, so an add and a delete for
     * the same match find the same card.
     */
    private static boolean matchesAddedAlarm(AlarmItem aItem, ChartItem chartItem) {
        return chartItem.mId == aItem.f_linkId;
    }

    private static boolean matchesRemovedAlarm(AlarmItem aItem, ChartItem chartItem) {
        return chartItem.mId == aItem.f_linkId;
    }

    private Unit onEventReceived(Object eventObj) {
        // Events that are not EnumEvent instances are ignored.
        if (eventObj instanceof EventHandleHelper.EnumEvent) {
            EventHandleHelper.EnumEvent enumEvent = (EventHandleHelper.EnumEvent) eventObj;
            Object eventObject = enumEvent.getObj();
            switch (enumEvent.getEventId()) {
                // An add event carries a list, and only its first element is checked. Only alarm
                // type 1 is handled, and only the first card with a matching id is changed, from
                // status 0 to 3.
                case ON_STG_ALARM_ADD: {
                    if (eventObject instanceof List) {
                        List list = (List) eventObject;
                        if (!list.isEmpty() && list.get(0) instanceof AlarmItem) {
                            AlarmItem aItem = (AlarmItem) list.get(0);
                            if (aItem.f_alarmType == 1) {
                                ChartItem item = CollectionUtils.findFirst(items, chartItem -> matchesAddedAlarm(aItem, chartItem));
                                if (item != null && item.leagueStatus == 0) {
                                    item.leagueStatus = 3;
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case ON_STG_ALARM_DEL: {
                    // A delete event carries a single AlarmItem; it turns status 3 back to 0 for
                    // the first matching card and leaves cards in any other status untouched.
                    if (eventObject instanceof AlarmItem) {
                        AlarmItem aItem = (AlarmItem) eventObject;
                        if (aItem.f_alarmType == 1) {
                            ChartItem item = CollectionUtils.findFirst(items, chartItem -> matchesRemovedAlarm(aItem, chartItem));
                            if (item != null && item.leagueStatus == 3) {
                                item.leagueStatus = 0;
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Returns null to satisfy the Unit-typed handler.
        return null;
    }

    public void unregister() {
        if (eventHelper != null) {
            eventHelper.unregister();
        }
    }

    /**
     * All three values are stored before refresh() so whatever it triggers sees the new list, flag
     * and url; from then on, alarm events look up cards in the new list.
     */
    public void setData(List<ChartItem> items, boolean show, String url) {
        this.items = items;
        showBanner = show;
        bannerUrl = url;
        refresh();
    }

    @Override
    protected void onBind(TaggedViewHolder holder, boolean isRefresh) {
        LinearLayout layout = (LinearLayout) holder.getView();
        LinearLayout viewLeagueList = layout.findViewById(IdRes.leagueListLayout);
        bannerImage = layout.findViewById(IdRes.bannerImage);
        View upGradeMask = layout.findViewById(IdRes.upgradeMask);
        // With no matches the whole block is hidden and reappears only for the banner, and only
        // for sub-game ids 20003 and 10011; other ids keep the banner hidden even when showBanner
        // is set.
        if (items == null || items.isEmpty()) {
            layout.findViewById(IdRes.leagueHeader).setVisibility(View.GONE);
            layout.findViewById(IdRes.leagueHeader).setBackground(null);
            upGradeMask.setVisibility(View.GONE);
            viewLeagueList.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            if (showBanner) {
                layout.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.VISIBLE);
                if (AccountMgr.getInstance().getCurrentSubGameId() == 20003) {
                    ImageViewLoader.loadWithOptions(bannerUrl, bannerImage, gameBannerOptions);
                } else if (AccountMgr.getInstance().getCurrentSubGameId() == 10011) {
                    ImageViewLoader.loadWithOptions(bannerUrl, bannerImage, defaultBannerOptions);
                } else {
                    bannerImage.setVisibility(View.GONE);
                }
            } else {
                bannerImage.setVisibility(View.GONE);
            }
        } else {
            layout.setVisibility(View.VISIBLE);
            layout.findViewById(IdRes.leagueHeader).setVisibility(View.VISIBLE);
            viewLeagueList.setVisibility(View.VISIBLE);
            RecyclerView gamesView = layout.findViewById(IdRes.gamesRecycler);
            // A new layout manager and a new adapter are set on every non-empty bind.
            gamesView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            // Removing before adding keeps a single copy of the decoration; adding on each bind
            // without removing would stack the 5dp gaps.
            gamesView.removeItemDecoration(spacingDecoration);
            gamesView.addItemDecoration(spacingDecoration);
            adapter = createAdapter(items);
            gamesView.setAdapter(adapter);
        }
    }
}
