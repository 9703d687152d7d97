/*
 * Feeds a RecyclerView with one flat list that mixes match entries (ChartItem), date header rows
 * (ScheduleCourseTitileInfo) and at most one loading-footer marker
 * (SectionedListAdapter.SectionPosition), and picks each row's view type by the entry's class.
 * addItems merges a page at the top or bottom, or replaces everything, and inserts a header
 * wherever the date key changes; addLoadingFooter and removeLoadingFooter add and remove the
 * footer marker. Match rows show scores and controls that depend on leagueStatus (0 not
 * subscribed, 1 live, 2 ended, 3 subscribed). The subscribe button calls the static subscribe or
 * unsubscribe, which write calendar reminders and AlarmStorage records and change leagueStatus on
 * the item in place. If calendar permission is missing, the button calls the listener from
 * setListener instead.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.CalendarReminder;
import bili.ChartNavigator;
import bili.ColorRes2;
import bili.DateUtil;
import bili.DrawableRes2;
import bili.EventCenter;
import bili.EventTracker;
import bili.IdRes;
import bili.ImageViewLoader;
import bili.PermissionUtil;
import bili.ResourceIds5;
import bili.SectionedListAdapter;
import bili.StringIds;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AlarmItem;
import com.tencent.gamehelper.storage.AlarmStorage;
import com.tencent.gamehelper.ui.information.schedule.data.ScheduleCourseTitileInfo;
import com.tencent.gamehelper.ui.information.schedule.detail.ScheduleCourseDetailActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;
import com.tencent.skin.SkinTextView;

import java.util.ArrayList;

public class ScheduleCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ScheduleCourseAdapter.class.getSimpleName();
    /**
     * When true, the divider of a header at position 0 is hidden; only hideFirstHeader sets it,
     * and nothing clears it.
     */
    private boolean headerHidden = false;

    /**
     * Display order equals list order; every bind, view-type and click lookup reads entries from
     * here by position or by tag.
     */
    private ArrayList<Object> items = new ArrayList<>(0);
    private Context context;
    /**
     * Called when the subscribe button is tapped without calendar read/write permission, so the
     * host can ask for it; it may be null, and then the tap does nothing.
     */
    private CalendarReminder.Completion listener;

    public ScheduleCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 添加Items
     *
     * @param items 数据
     * @param type  -1,从顶部 0,所有 1,底部
     */
    public void addItems(ArrayList<ChartItem> items, int type) {
        // Guards against a null list so the clear, footer and lookup steps below can index it.
        if (this.items == null) {
            this.items = new ArrayList<>(0);
        }

        // Type 0 drops all current rows, including any footer, before the page is appended.
        if (type == 0) {
            this.items.clear();
        }

        // For a bottom append the footer goes first, so the new rows are not placed after the
        // spinner and the last entry read below is a match rather than the marker.
        if (type == 1) {
            removeLoadingFooter();
        }

        // prevDate is the leagueDate of the last entry when it is a match, so a bottom page that
        // continues the same day gets no second header; e.g. the last row on day D1 plus a new
        // first row on D1 gives no header, but a new first row on D2 does.
        String prevDate = "";
        if (this.items.size() > 0) {
            Object object = this.items.get(this.items.size() - 1);
            if (object instanceof ChartItem) {
                prevDate = ((ChartItem) object).leagueDate;
            }
        }

        // Types 0 and 1 (and any value above 0) both append; only negative values prepend.
        if (type >= 0) {
            // 从底部添加
            ArrayList<Object> combineItems = buildItemsWithDateHeaders(prevDate, items);
            if (combineItems != null) {
                this.items.addAll(combineItems);
            }
        } else {
            // 从顶部添加
            ArrayList<Object> combineItems = buildItemsWithDateHeaders("", items);
            if (combineItems != null && combineItems.size() > 0) {
                // If the current first row is a header for the same day as the page's last match,
                // that header is dropped so the day keeps one header; e.g. [H(D2), m3] plus page
                // [H(D2), m1] becomes [H(D2), m1, m3].
                if (this.items.size() > 0) {
                    Object headItem = this.items.get(0);
                    if (headItem instanceof ScheduleCourseTitileInfo) {
                        Object tailItem = combineItems.get(combineItems.size() - 1);
                        if (tailItem instanceof ChartItem) {
                            String tailDate = ((ScheduleCourseTitileInfo) headItem).timedata;
                            if (tailDate != null && tailDate.equals(((ChartItem) tailItem).leagueDate)) {
                                this.items.remove(0);
                            }
                        }
                    }
                }
                this.items.addAll(0, combineItems);
            }
        }
        // A full refresh covers all three modes, since rows can be inserted, removed or merged at
        // either end.
        notifyDataSetChanged();
    }

    /**
     * Builds header-plus-match rows from a page: null entries are skipped, and the date key is
     * leagueDate, or leagueStamp formatted as MM-dd when leagueDate is empty. A header is emitted
     * whenever the key differs from the previous one, starting from lastDate. The page list must
     * be non-null, and the result is a new list that is empty when the page has no non-null
     * entries.
     */
    private ArrayList<Object> buildItemsWithDateHeaders(String lastDate, ArrayList<ChartItem> items) {
        ArrayList<Object> combineItems = new ArrayList<>(0);
        for (ChartItem item : items) {
            if (item == null) {
                continue;
            }
            String date = null;
            date = item.leagueDate;
            if (TextUtils.isEmpty(date)) {
                date = DateUtil.formatTime(item.leagueStamp, "MM-dd");
            }
            // The header keeps the raw leagueDate as timedata (which may be empty), while the
            // weekday and today flag are taken from leagueStamp.
            if (date != null && !date.equals(lastDate)) {
                // 添加时间项
                ScheduleCourseTitileInfo title = new ScheduleCourseTitileInfo();
                title.timestamp = item.leagueStamp;
                title.timedata = item.leagueDate;
                title.timeweek = DateUtil.getWeekday(title.timestamp);
                title.istoday = DateUtil.isToday(item.leagueStamp) ? 1 : 0;
                combineItems.add(title);
            }
            combineItems.add(item);
            // lastDate moves forward on every match, so only changes between neighbouring matches
            // create headers.
            lastDate = date;
        }

        return combineItems;
    }

    // 添加底部等待动画项
    public void addLoadingFooter() {
        // Adds nothing to an empty list, and the check on the last entry keeps a second marker
        // from being added.
        if (this.items != null && this.items.size() > 0) {
            Object object = this.items.get(this.items.size() - 1);
            // 已经有了
            if (object instanceof SectionedListAdapter.SectionPosition) {
                return;
            }
            // 没有才加
            SectionedListAdapter.SectionPosition position = new SectionedListAdapter.SectionPosition();
            this.items.add(position);
            notifyDataSetChanged();
        }
    }

    // 移除底部动画项
    public void removeLoadingFooter() {
        // Tries the last entry first; otherwise it scans backward and removes only the marker
        // nearest the end, then returns.
        if (this.items == null || this.items.size() == 0) {
            return;
        }
        Object object = this.items.get(this.items.size() - 1);
        if (object instanceof SectionedListAdapter.SectionPosition) {
            // 已经有了
            this.items.remove(object);
            notifyDataSetChanged();
        } else {
            if (this.items != null && this.items.size() > 0) {
                for (int i = this.items.size() - 1; i >= 0; i--) {
                    Object tmp = this.items.get(i);
                    if (tmp != null && tmp instanceof SectionedListAdapter.SectionPosition) {
                        this.items.remove(tmp);
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Entries of an unknown class fall back to the title type, but onBindViewHolder binds a
        // title row only for ScheduleCourseTitileInfo, so such rows stay unbound.
        Object item = items.get(position);
        if (item instanceof SectionedListAdapter.SectionPosition) {
            return TYPE_LOADING;
        }

        if (item instanceof ChartItem) {
            return TYPE_COURSE;
        }

        if (item instanceof ScheduleCourseTitileInfo) {
            return TYPE_TITLE;
        }
        return TYPE_TITLE;
    }

    /**
     * These values are only compared inside this adapter, so they just need to be distinct.
     */
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_COURSE = 1;
    private static final int TYPE_TITLE = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Click listeners are attached once per created holder and read the ChartItem from the
        // view tag set in onBindViewHolder, so a recycled holder always acts on the item it
        // currently shows.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_LOADING) {
            // 加载中
            View view = LayoutInflater.from(this.context).inflate(ResourceIds5.loadingFooter, parent, false);
            holder = new EmptyViewHolder(view);
        } else if (viewType == TYPE_COURSE) {
            // 课程
            View view = LayoutInflater.from(this.context).inflate(ResourceIds5.courseItem, parent, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 进入课程详情
                    Object object = v.getTag();
                    if (object instanceof ChartItem) {
                        ChartItem item = (ChartItem) object;
                        // Status 3 (subscribed) and status 0 (not subscribed) fall through to the
                        // detail screen, as do status 2 and any other value. Status 1 (live) opens
                        // ChartNavigator only when a video or image group id is positive;
                        // otherwise the tap does nothing.
                        if (item.leagueStatus == 3) {
                        } else if (item.leagueStatus == 0) {
                        } else if (item.leagueStatus == 1) {
                            // 进行中, 有视频才要进入动画视频列表
                            if (item.videoGroupId > 0 || item.imageGroupId > 0) {
                                ChartNavigator.navigate(ScheduleCourseAdapter.this.context, item);
                            }
                            return;
                        }

                        // 其他状态
                        ScheduleCourseDetailActivity.launch(ScheduleCourseAdapter.this.context,
                                item.mId, item.leagueName, item.leagueStatus);
                    }
                }
            });
            CourseViewHolder courseViewHolder = new CourseViewHolder(view);
            holder = courseViewHolder;
            // 订阅或者取消订阅
            courseViewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is reported before the tag and permission checks, so it counts
                    // even when no change follows.
                    EventTracker.report("700", "25031");
                    Object object = v.getTag();
                    if (object instanceof ChartItem) {
                        ChartItem item = (ChartItem) object;
                        // Only statuses 3 and 0 react; status 3 unsubscribes and status 0
                        // subscribes, and the bind step hides this button for the other statuses.
                        if (item.leagueStatus == 3) {
                            // 取消订阅
                            boolean ok = PermissionUtil.hasPermissions(context, Manifest.permission.READ_CALENDAR,
                                    Manifest.permission.WRITE_CALENDAR);
                            // Without permission nothing changes, and the listener is told
                            // instead; after permission is granted the user has to tap again.
                            if (!ok) {
                                // 权限申请
                                if (listener != null) {
                                    listener.onFinished();
                                }
                                return;
                            }
                            ScheduleCourseAdapter.unsubscribe(ScheduleCourseAdapter.this.context, item);
                            // unsubscribe set leagueStatus to 0 on this same object in place, so a
                            // refresh redraws the button as "订阅".
                            notifyDataSetChanged();
                        } else if (item.leagueStatus == 0) {
                            // 添加订阅
                            boolean ok = PermissionUtil.hasPermissions(context, Manifest.permission.READ_CALENDAR,
                                    Manifest.permission.WRITE_CALENDAR);

                            if (!ok) {
                                // 权限申请
                                if (listener != null) {
                                    listener.onFinished();
                                }
                                return;
                            }
                            // subscribe leaves leagueStatus at 3 whatever the calendar call
                            // returned, so after this refresh the row always shows "已订阅".
                            ScheduleCourseAdapter.subscribe(ScheduleCourseAdapter.this.context, item);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        } else {
            // 时间
            View view = LayoutInflater.from(this.context).inflate(ResourceIds5.courseTitleItem, parent, false);
            holder = new TitleViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so each branch below sets the text, colour and visibility of every
        // view it relies on.
        Object object = items.get(position);

        if (holder instanceof CourseViewHolder) {
            // 课程
            CourseViewHolder courseHolder = (CourseViewHolder) holder;
            if (object instanceof ChartItem) {
                ChartItem item = (ChartItem) object;
                courseHolder.timeText.setText(item.leagueTime);
                courseHolder.leagueText.setText(item.leagueName);
                ImageViewLoader.loadInto(item.teamaLogo, courseHolder.teamALogo);
                ImageViewLoader.loadInto(item.teambLogo, courseHolder.teamBLogo);
                courseHolder.teamAName.setText(item.teamaName);
                courseHolder.teamBName.setText(item.teambName);

                // 都为0没结束
                if (item.teamaScore == 0 && item.teambScore == 0) {
                    courseHolder.teamAScore.setText("-");
                    courseHolder.teamBScore.setText("-");
                    courseHolder.teamAScore.setTextColor(context.getResources().getColor(ColorRes2.normalText));
                    courseHolder.teamBScore.setTextColor(context.getResources().getColor(ColorRes2.normalText));
                    courseHolder.teamAName.setTextColor(context.getResources().getColor(ColorRes2.normalText));
                    courseHolder.teamBName.setTextColor(context.getResources().getColor(ColorRes2.normalText));
                } else {
                    // 平局
                    if (item.teamaScore == item.teambScore) {
                        courseHolder.teamAScore.setTextColor(context.getResources().getColor(ColorRes2.highlightText));
                        courseHolder.teamBScore.setTextColor(context.getResources().getColor(ColorRes2.highlightText));
                        courseHolder.teamAName.setTextColor(context.getResources().getColor(ColorRes2.highlightText));
                        courseHolder.teamBName.setTextColor(context.getResources().getColor(ColorRes2.highlightText));
                        // A先
                    } else if (item.teamaScore > item.teambScore) {
                        courseHolder.teamAScore.setTextColor(context.getResources().getColor(ColorRes2.highlightText));
                        courseHolder.teamBScore.setTextColor(context.getResources().getColor(ColorRes2.normalText));
                        courseHolder.teamAName.setTextColor(context.getResources().getColor(ColorRes2.highlightText));
                        courseHolder.teamBName.setTextColor(context.getResources().getColor(ColorRes2.normalText));
                    } else {
                        courseHolder.teamAScore.setTextColor(context.getResources().getColor(ColorRes2.normalText));
                        courseHolder.teamBScore.setTextColor(context.getResources().getColor(ColorRes2.highlightText));
                        courseHolder.teamAName.setTextColor(context.getResources().getColor(ColorRes2.normalText));
                        courseHolder.teamBName.setTextColor(context.getResources().getColor(ColorRes2.highlightText));
                    }

                    courseHolder.teamAScore.setText(item.teamaScore + "");
                    courseHolder.teamBScore.setText(item.teambScore + "");
                }
                // The row click listener reads this tag to find the match.
                courseHolder.itemView.setTag(item);

                // 订阅/取消订阅
                if (item.leagueStatus == 0) {
                    // 未订阅
                    courseHolder.statusText.setVisibility(View.GONE);
                    // The button tag is set only for statuses 0 and 3, the two statuses whose
                    // button is visible and clickable.
                    courseHolder.subscribeButton.setVisibility(View.VISIBLE);
                    courseHolder.videoIcon.setVisibility(View.GONE);
                    courseHolder.subscribeButton.setText("订阅");
                    courseHolder.imageIcon.setVisibility(View.GONE);
                    courseHolder.subscribeButton.setSelected(false);
                    courseHolder.subscribeButton.setTag(item);
                } else if (item.leagueStatus == 1) {
                    // 进行中
                    courseHolder.statusText.setVisibility(View.VISIBLE);
                    courseHolder.subscribeButton.setVisibility(View.GONE);
                    courseHolder.imageIcon.setVisibility(View.VISIBLE);
                    courseHolder.videoIcon.setVisibility(View.VISIBLE);
                    courseHolder.videoIcon.setImageResource(DrawableRes2.liveIcon);
                    courseHolder.statusText.setText("正在比赛");
                    courseHolder.statusText.setTextColor(context.getResources().getColor(ColorRes2.liveStatus));
                    // The icons are hidden unless a group id is at least 1, the same test the row
                    // click uses before it opens ChartNavigator.
                    if (item.videoGroupId < 1 && item.imageGroupId < 1) {
                        // 没有视频不要显示
                        courseHolder.videoIcon.setVisibility(View.GONE);
                        courseHolder.imageIcon.setVisibility(View.GONE);
                    }
                } else if (item.leagueStatus == 2) {
                    // 已结束, 显示结果
                    courseHolder.imageIcon.setVisibility(View.VISIBLE);
                    courseHolder.statusText.setVisibility(View.VISIBLE);
                    courseHolder.subscribeButton.setVisibility(View.GONE);
                    courseHolder.videoIcon.setVisibility(View.VISIBLE);
                    courseHolder.videoIcon.setImageResource(DrawableRes2.endedIcon);
                    courseHolder.statusText.setTextColor(context.getResources().getColor(ColorRes2.normalText));
                    if (!TextUtils.isEmpty(item.desc)) {
                        courseHolder.statusText.setText(item.desc);
                    } else {
                        courseHolder.statusText.setText("已结束");
                    }
                    // Only the ended-video icon depends on vid; imageIcon stays visible for ended
                    // matches.
                    if (TextUtils.isEmpty(item.vid)) { // 没有视频id, 不显示已结束图标
                        courseHolder.videoIcon.setVisibility(View.GONE);
                    }
                } else if (item.leagueStatus == 3) {
                    // 已订阅
                    courseHolder.statusText.setVisibility(View.GONE);
                    courseHolder.subscribeButton.setVisibility(View.VISIBLE);
                    courseHolder.videoIcon.setVisibility(View.GONE);
                    courseHolder.imageIcon.setVisibility(View.GONE);
                    courseHolder.subscribeButton.setText("已订阅");
                    courseHolder.subscribeButton.setSelected(true);
                    courseHolder.subscribeButton.setTag(item);
                }
            }
        } else if (holder instanceof TitleViewHolder) {
            // 时间
            TitleViewHolder tittleHolder = (TitleViewHolder) holder;
            if (object instanceof ScheduleCourseTitileInfo) {
                // The header shows the stored date followed by the weekday, separated by a space.
                tittleHolder.dateText.setText(((ScheduleCourseTitileInfo) object).timedata + " " + ((ScheduleCourseTitileInfo) object).timeweek);
                if (((ScheduleCourseTitileInfo) object).istoday > 0) {
                    tittleHolder.todayIcon.setVisibility(View.VISIBLE);
                } else {
                    tittleHolder.todayIcon.setVisibility(View.GONE);
                }
                // The divider appears only on a header at position 0, and not after
                // hideFirstHeader has been called.
                if (position == 0 && !this.headerHidden) {
                    tittleHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    tittleHolder.divider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holder for the loading footer; it has nothing to bind.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up each match-row view once at creation, so binding only sets values.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView leagueText;
        public ImageView teamALogo;
        public TextView teamAName;
        public TextView teamAScore;
        public ImageView teamBLogo;
        public TextView teamBName;
        public TextView teamBScore;
        public TextView statusText;
        public ImageView videoIcon;
        public ImageView imageIcon;
        public SkinTextView subscribeButton;

        public CourseViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(IdRes.courseTime);
            leagueText = (TextView) itemView.findViewById(IdRes.courseLeague);
            teamALogo = (ImageView) itemView.findViewById(IdRes.teamALogo);
            teamAName = (TextView) itemView.findViewById(IdRes.teamAName);
            teamAScore = (TextView) itemView.findViewById(IdRes.teamAScore);
            teamBLogo = (ImageView) itemView.findViewById(IdRes.teamBLogo);
            teamBName = (TextView) itemView.findViewById(IdRes.teamBName);
            teamBScore = (TextView) itemView.findViewById(IdRes.teamBScore);
            videoIcon = (ImageView) itemView.findViewById(IdRes.courseVideoIcon);
            statusText = (TextView) itemView.findViewById(IdRes.courseStatus);
            imageIcon = (ImageView) itemView.findViewById(IdRes.courseImageIcon);
            subscribeButton = (SkinTextView) itemView.findViewById(IdRes.courseSubscribe);
        }
    }

    /**
     * Holder for a date header row: the date text, the today marker and the top divider.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView dateText;
        public ImageView todayIcon;
        public View divider;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.dateText = (TextView) itemView.findViewById(IdRes.titleDate);
            this.todayIcon = (ImageView) itemView.findViewById(IdRes.titleToday);
            this.divider = itemView.findViewById(IdRes.titleDivider);
        }
    }

    /**
     * 通过赛事id查找ChartItem
     *
     * @param id 赛事id
     * @return ChartItem
     */
    public ChartItem findItemById(long id) {
        // A linear scan that returns the first match with an equal mId and skips headers and the
        // footer; it returns null when none is found.
        if (this.items != null) {
            for (Object object : items) {
                if (object instanceof ChartItem) {
                    ChartItem item = (ChartItem) object;
                    if (item.mId == id) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Passing a null title makes addAlarm choose its default title.
     */
    public static void subscribe(Context context, ChartItem item) {
        addAlarm(context, item, null);
    }

    /**
     * 添加闹钟
     *
     * @param context   content
     * @param chartItem ChartItem
     * @param title     title
     */
    public static void addAlarm(Context context, ChartItem chartItem, String title) {
        // An AlarmStorage record of type 1 keyed by mId marks the match as already reminded, and
        // then no calendar entry is added. The content and title text depend on
        // GameManager.isCFIP(); a non-empty title argument is used as given.
        AlarmItem temp = AlarmStorage.getInstance().getAlarmItem(1, chartItem.mId);
        if (temp != null) {
            TLog.d(TAG, "Alarm already exist.");
        } else {
            String content = null;
            if (GameManager.isCFIP()) {
                content = "你预定的掌火赛事即将在" + chartItem.leagueTime + "开始";
            } else {
                content = context.getResources().getString(StringIds.alarmContent,
                        chartItem.teamaName, chartItem.teambName);
            }

            if (TextUtils.isEmpty(title)) {
                if (GameManager.isCFIP()) {
                    title = "掌上穿越火线" + chartItem.leagueName + chartItem.teamaName + " vs " + chartItem.teambName;
                } else {
                    title = context.getResources().getString(StringIds.alarmTitle);
                }
            }

            // stime is multiplied by 1000 for a time in milliseconds; e.g. 1,700,000,000 becomes
            // 1,700,000,000,000.
            long stamp = chartItem.stime;
            long alarmId = CalendarReminder.addMatchReminder(context, title, content, stamp * 1000, chartItem.eId);
            // Only a positive reminder id is stored, so a failed calendar insert leaves no
            // AlarmStorage record behind.
            if (alarmId > 0) {
                AlarmItem item = new AlarmItem();
                item.f_alarmId = alarmId;
                item.f_alarmType = 1;
                item.f_linkId = chartItem.mId;
                AlarmStorage.getInstance().addOrUpdate(item);
            }
        }
        // This runs on every path, including when the alarm already existed or no reminder id came
        // back.
        chartItem.leagueStatus = 3;
    }

    public static void unsubscribe(Context context, ChartItem item) {
        // With no stored record the method returns early, leaving leagueStatus and the calendar
        // untouched. Otherwise the record is deleted, the deleted AlarmItem is posted as
        // ON_STG_ALARM_DEL, the status is reset to 0, and the calendar reminder for eId is
        // cancelled, in that order.
        AlarmItem temp = AlarmStorage.getInstance().getAlarmItem(1, item.mId);
        if (temp == null) {
            TLog.d(TAG, "Alarm not exist.");
            return;
        }
        AlarmStorage.getInstance().del(temp);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_ALARM_DEL, temp);
        item.leagueStatus = 0;
        CalendarReminder.cancelMatchReminder(context, item.eId);
    }

    /**
     * 获取第一个赛事项
     *
     * @return ChartItem
     */
    public ChartItem getFirstChartItem() {
        // Skips headers, the footer and null entries; returns null when the list holds no match.
        if (this.items != null && this.items.size() > 0) {
            for (Object object : this.items) {
                if (object != null && object instanceof ChartItem) {
                    return (ChartItem) object;
                }
            }
        }
        return null;
    }

    /**
     * 获取最后一个赛事项
     *
     * @return ChartItem
     */
    public ChartItem getLastChartItem() {
        // Scans from the end so a trailing footer or header is passed over; returns null when the
        // list holds no match.
        if (this.items != null && this.items.size() > 0) {
            for (int i = this.items.size() - 1; i >= 0; i--) {
                Object object = this.items.get(i);
                if (object != null && object instanceof ChartItem) {
                    return (ChartItem) object;
                }
            }
        }
        return null;
    }

    /**
     * 设置监听，如果没有权限回调该方法
     *
     * @param listener
     */
    public void setListener(CalendarReminder.Completion listener) {
        // Stored for the subscribe-button handler; a later call replaces the earlier listener.
        this.listener = listener;
    }

    /**
     * 第一个时间头不显示
     */
    public void hideFirstHeader() {
        // Only changes what is drawn on the next bind; call notifyDataSetChanged to apply it to
        // rows already shown.
        this.headerHidden = true;
    }
}
