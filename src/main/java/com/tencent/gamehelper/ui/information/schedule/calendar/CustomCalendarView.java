/*
 * Shows one month as a grid of day numbers with previous, next, today and title controls, and
 * reports date picks and month changes to optional listeners. The displayed month is held in year
 * and a 1-based month. nextMonth, previousMonth, setYearMonth and the today button change these
 * and call refresh, which builds a new grid and adapter, re-applies cached marks and the selected
 * day, retitles the header and tells the month listener. selectedCalendar keeps the picked day
 * across months, and limitCalendar, when set, can disable the previous button.
 */
package com.tencent.gamehelper.ui.information.schedule.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bili.CalendarGridAdapter;
import bili.ViewIds;
import bili.LayoutIds;
import bili.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 日历控件
 *
 */
public class CustomCalendarView extends LinearLayout implements View.OnClickListener {

    //日期类
    private int year;
    /**
     * 1-based month, 1 to 12; it is converted with month - 1 wherever a Calendar field is set.
     */
    private int month;
    private Calendar selectedCalendar; //选中日期
    private Calendar limitCalendar; //最小限制日期

    /**
     * Six rows of seven day cells, replaced by buildMonthGrid on each refresh.
     */
    private int[][] dayGrid = new int[6][7];
    /**
     * Mark lists cached by the string form of the key given to updateMarks; entries are only added
     * or filled, never removed here.
     */
    private HashMap<String, ArrayList<Long>> markedDates = new HashMap<>(0);
    private Context context;
    private CalendarGridAdapter calendarAdapter;
    //控件
    View prevButton;
    TextView titleView;
    View nextButton;
    GridView gridView;

    private OnDateSelectListener dateSelectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnTitleClickListener titleClickListener;

    public CustomCalendarView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    //初始化布局
    private void initView() {
        // Inflating with attachToRoot true places the layout inside this LinearLayout, so the
        // returned view is this view itself.
        View view = LayoutInflater.from(this.context).inflate(LayoutIds.customCalendarView, this, true);
        prevButton = view.findViewById(ViewIds.calendarPrev);
        nextButton = view.findViewById(ViewIds.calendarNext);
        titleView = (TextView) view.findViewById(ViewIds.calendarTitle);
        gridView = (GridView) view.findViewById(ViewIds.calendarGrid);

        this.prevButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.titleView.setOnClickListener(this);
        view.findViewById(ViewIds.calendarToday).setOnClickListener(this);

        //初始化背景颜色
        view.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.white));

        //初始化日历数据
        this.selectedCalendar = Calendar.getInstance();
        // Starts on the current month; the grid, adapter and title below all depend on these two
        // fields.
        initToday();
        this.dayGrid = CalendarUtils.buildMonthGrid(year, month);
        this.calendarAdapter = new CalendarGridAdapter(this.context, this.dayGrid, this.year, this.month);

        //标题
        String calendarTitle = this.year + "年" + this.month + "月";
        this.titleView.setText(calendarTitle);

        //网格
        this.gridView.setAdapter(this.calendarAdapter);
        this.calendarAdapter.bindGridView(this.gridView, 7);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //第一排大于20、最后一排小于15的是相邻月份的日期，不响应
                if (position < 7 && calendarAdapter.getItem(position) > 20 ||
                        position > 20 && calendarAdapter.getItem(position) < 15) {
                    return;
                }
                // Only the day comes from the cell; year and month are the displayed ones, with
                // month shifted to Calendar's 0-based count.
                selectedCalendar.set(year,
                        month - 1,
                        calendarAdapter.getItem(position));
                calendarAdapter.setSelectedDate(selectedCalendar.getTime());
                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(selectedCalendar.getTime());
                }
            }
        });
    }

    /**
     * 按当前年月刷新日历
     */
    private void refresh() {
        this.dayGrid = CalendarUtils.buildMonthGrid(year, month);
        this.calendarAdapter = new CalendarGridAdapter(this.context, this.dayGrid, this.year, this.month);
        // The year is passed as the cache key with no new list, so this only re-applies the marks
        // cached under that key to the new adapter.
        updateMarks(null, this.year);
        // The new adapter receives the remembered selected day each time, so a pick carries over
        // when the month changes.
        this.calendarAdapter.setSelectedDate(this.selectedCalendar.getTime());
        this.gridView.setAdapter(this.calendarAdapter);
        this.calendarAdapter.bindGridView(this.gridView, 7);
        String calendarTitle = this.year + "年" + this.month + "月";
        this.titleView.setText(calendarTitle);

        // Runs only once limitCalendar is set; until then the previous button keeps its current
        // state.
        if (this.limitCalendar != null) {
            if (this.limitCalendar.get(Calendar.YEAR) >= year && (this.limitCalendar.get(Calendar.MONTH) + 1) >= month) {
                setPrevEnabled(false);
            } else {
                setPrevEnabled(true);
            }
        }

        Calendar calendar = Calendar.getInstance();
        // The day is pinned to 1 before the year and month change, so a current day such as 31
        // cannot roll the result into the following month when the target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        if (this.monthChangeListener != null) {
            this.monthChangeListener.onMonthChanged(calendar.getTime());
        }
    }

    /**
     * 初始化当前日期
     */
    public void initToday() {
        this.year = Calendar.getInstance().get(Calendar.YEAR);
        this.month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 获取当前日历的第一天
     *
     * @return 格式 年-月-01
     */
    public String getFirstDayOfMonth() {
        // Month is not zero-padded: month 3 gives a result ending in -3-01.
        return this.year + "-" + this.month + "-01";
    }

    /**
     * 跳到下个月
     */
    public void nextMonth() {
        // December wraps to January of the next year; previousMonth mirrors this.
        if (this.month == 12) {
            this.month = 1;
            this.year += 1;
        } else {
            this.month += 1;
        }
        refresh();
    }

    /**
     * 跳到上个月
     */
    public void previousMonth() {
        if (this.month == 1) {
            this.month = 12;
            this.year -= 1;
        } else {
            this.month -= 1;
        }
        refresh();
    }

    /**
     * 标记有课程数据的日期
     *
     * @param date 要标记的时间列表
     * @param day  缓存键
     */
    public void updateMarks(ArrayList<Long> date, long day) {
        // The cache key is the decimal text of day; refresh passes the displayed year here.
        String dateKey = String.valueOf(day);
        // A new key with a list is stored. An existing key is overwritten only when its cached
        // list is null or empty and the new one has items. Passing null never clears a cached
        // list, and the adapter then gets whatever is cached for this key, which may be null.
        if (!this.markedDates.containsKey(dateKey) && date != null) {
            this.markedDates.put(dateKey, date);
        } else {
            //已缓存的标记为空时，用新数据替换
            ArrayList<Long> dates = this.markedDates.get(dateKey);
            if (dates == null || dates.isEmpty()) {
                if (date != null && date.size() > 0) {
                    this.markedDates.put(dateKey, date);
                }
            }
        }
        ArrayList<Long> markedTimestamps = this.markedDates.get(dateKey);
        this.calendarAdapter.setMarkedDates(markedTimestamps);
    }

    /**
     * 日期选择监听
     *
     * @param listener 日期选择监听
     */
    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    /**
     * 月份改变监听 年月组件显示当月的回调
     *
     * @param listener 月份改变监听
     */
    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    /**
     * 标题点击监听
     *
     * @param listener 标题点击监听
     */
    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.titleClickListener = listener;
    }

    /**
     * 设置上一月按钮是否可用
     *
     */
    public void setPrevEnabled(boolean enabled) {
        this.prevButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.calendarPrev) {
            previousMonth();
        } else if (id == ViewIds.calendarTitle) {
            if (this.titleClickListener != null) {
                this.titleClickListener.onTitleClick();
            }
            // Title taps only notify the listener and leave the month and grid as they are.
            return;
        } else if (id == ViewIds.calendarNext) {
            nextMonth();
        } else if (id == ViewIds.calendarToday) {
            initToday();
            // Today's day of month goes into selectedCalendar, so refresh re-applies it to the
            // adapter it builds.
            int day = Calendar.getInstance().get(Calendar.DATE);
            this.selectedCalendar.set(year, month - 1, day);
            this.calendarAdapter.setSelectedDate(Calendar.getInstance().getTime());
            refresh();
        }
    }

    /**
     * 更新年月
     *
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // Values are used as given; refresh treats month as 1-based.
        refresh();
    }

    public interface OnDateSelectListener {
        /**
         * 日期被选择回调
         *
         * @param date 日期
         */
        void onDateSelected(Date date);
    }

    public interface OnMonthChangeListener {
        /**
         * 月份被切换 年月组件显示当月的回调
         *
         * @param date 月份
         */
        void onMonthChanged(Date date);
    }

    public interface OnTitleClickListener {
        /**
         * 月份标题被点击回调
         */
        void onTitleClick();
    }
}
