/*
 * Fragment that shows a calendar whose days carrying scheduled events are marked, plus a month
 * picker and a confirm button. Creating the view clears yearCache and requests the current year's
 * event times. ScheduleLoadCallback stores the returned second-based timestamps in yearCache under
 * the year's string, then runs markDaysOfYear on the UI thread to turn them into day-of-year
 * marks. Moving to a month in a year with no cache entry requests that year. Day taps and confirm
 * are forwarded to the TimeSelectListener.
 */
package com.tencent.gamehelper.ui.information.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bili.IdRes;
import bili.DateUtil;
import bili.ScheduleCalendarScene;
import bili.ResourceIds5;
import bili.NetSceneQueue;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.information.schedule.calendar.CustomCalendarView;
import com.tencent.gamehelper.ui.information.schedule.calendar.datepicker.DateTimePickerDialog;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CourseTimeSelectFragment extends BaseContentFragment
{
    View rootView;
    private CustomCalendarView calendarView;
    private DateTimePickerDialog datePicker;
    /**
     * Keys are years as decimal strings, for example "2023". Values are event times in seconds.
     * ScheduleLoadCallback writes an entry only when a response's list is non-empty.
     */
    HashMap<String, ArrayList<Long>> yearCache = new HashMap(0);
    private TimeSelectListener listener;
    
    /**
     * Converts each cached time for the year into its DAY_OF_YEAR in the default time zone and
     * passes those days to the calendar. For example, a time that falls on 1 February local time
     * becomes day 32.
     */
    final void markDaysOfYear(long year)
    {
        // With nothing cached at all the marks are left untouched. With other years cached but not
        // this one, an empty list is sent and the year shows no marks.
        if (yearCache.isEmpty()) {
            return;
        }
        ArrayList<Long> timeList = (ArrayList)yearCache.get(String.valueOf(year));
        ArrayList<Long> ts = new ArrayList(0);
        if ((timeList != null) && (timeList.size() > 0))
        {
            Iterator iterator = timeList.iterator();
            while (iterator.hasNext())
            {
                // server times are in seconds
                long time = ((Long)iterator.next()).longValue() * 1000L;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                long day = calendar.get(Calendar.DAY_OF_YEAR);
                int iyear = calendar.get(Calendar.YEAR);
                // Drops times whose local year differs from the requested year, such as one that
                // shifts across New Year in the local time zone.
                if (iyear == year) {
                    ts.add(Long.valueOf(day));
                }
            }
        }
        calendarView.updateMarks(ts, year);
    }
    
    /**
     * start and end are epoch seconds. If any of the three arguments is 0, the range is rebuilt
     * for the current year.
     */
    private void loadSchedule(long year, long start, long end)
    {
        // without a full range, fall back to the current year
        if ((start == 0L) || (end == 0L) || (year == 0L)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Start becomes 1 January at hour 01, keeping the current minute and second. End is
            // the last day of the year at that same time of day. Both are converted to seconds.
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 1);
            start = calendar.getTimeInMillis() / 1000L;
            calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
            end = calendar.getTimeInMillis() / 1000L;
            year = calendar.get(Calendar.YEAR);
        }
        Date now = new Date();
        now.setYear(Calendar.getInstance().get(Calendar.YEAR));
        // Requests the range for the current sub-game. The callback carries the year so the
        // response is cached under that key.
        LegacyNetScene scheduleCalendarScene = new ScheduleCalendarScene(AccountMgr.getInstance().getCurrentSubGameId(), start, end);
        scheduleCalendarScene.setCallback(new ScheduleLoadCallback(this, year));
        // Sent in the background, so the result arrives through ScheduleLoadCallback, which posts
        // the redraw to the UI thread.
        NetSceneQueue.getInstance().sendInBackground(scheduleCalendarScene);
    }
    
    private void initCalendarView()
    {
        calendarView = ((CustomCalendarView)rootView.findViewById(IdRes.calendarView));
        calendarView.setOnTitleClickListener(new CustomCalendarView.OnTitleClickListener()
        {
            public void onTitleClick()
            {
                // Opens the picker on the first day of the month the calendar is showing.
                datePicker.show(calendarView.getFirstDayOfMonth());
            }
        });
        calendarView.setOnDateSelectListener(new CustomCalendarView.OnDateSelectListener()
        {
            public void onDateSelected(Date date)
            {
                if ((date != null) && (listener != null)) {
                    // Reports the chosen day as epoch milliseconds, one millisecond past the
                    // Date's value.
                    listener.onDaySelected(date.getTime() + 1L);
                }
            }
        });
        calendarView.setOnMonthChangeListener(new CustomCalendarView.OnMonthChangeListener()
        {
            public void onMonthChanged(Date date)
            {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                String sy = String.valueOf(year);
                // Only years missing from the cache are requested. A year whose response failed or
                // was empty is never cached, so it is requested again each time the calendar
                // enters it.
                if (!yearCache.containsKey(sy))
                {
                    calendar.setTime(date);
                    // The range for the year runs from 1 January 01:00 to the last day at 23:50,
                    // in seconds; the seconds field carries over from date.
                    calendar.set(Calendar.DAY_OF_YEAR, 1);
                    calendar.set(Calendar.HOUR_OF_DAY, 1);
                    calendar.set(Calendar.MINUTE, 0);
                    long start = calendar.getTimeInMillis() / 1000L;
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 50);
                    long end = calendar.getTimeInMillis() / 1000L;
                    loadSchedule(year, start, end);
                }
            }
        });
    }
    
    private void initDatePicker()
    {
        // The picker is limited to dates from 2015-01-01 through the last day of the current year.
        long minDate = DateUtil.toMillis("2015-01-01", false);
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.set(Calendar.DAY_OF_YEAR, maxCalendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        long maxDate = maxCalendar.getTimeInMillis();
        datePicker = new DateTimePickerDialog(getContext(), new DateTimePickerDialog.OnDateSelectedListener()
        {
            public void onDateSelected(long date)
            {
                Date d = new Date(date);
                // A picked date only moves the calendar to that year and month.
                calendarView.setYearMonth(DateUtil.getYear(date), DateUtil.getMonth(date));
            }
        }, minDate, maxDate);
        datePicker.setCancelable(true);
        datePicker.setLunar(false);
        datePicker.setWheelEnabled(false);
        datePicker.setWheelLooping(false);
    }
    
    public void setListener(TimeSelectListener listener)
    {
        this.listener = listener;
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(ResourceIds5.courseTimeSelectLayout, null);
        rootView.findViewById(IdRes.timeSelectConfirm).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Confirm is passed straight to the listener, so setListener has to be called
                // before the user can tap.
                listener.onConfirm();
            }
        });
        // The calendar must exist before loadSchedule runs, because the refresh after the response
        // calls calendarView.updateMarks.
        initCalendarView();
        initDatePicker();
        // Emptied so that a recreated view fetches its marks again.
        yearCache.clear();
        loadSchedule(0L, 0L, 0L);
        return rootView;
    }
    
    public void onDestroyView()
    {
        super.onDestroyView();
        // Closes the picker so it does not remain on screen after the view is destroyed.
        datePicker.dismiss();
    }
    
    public void loadContent()
    {
    }
    
    public interface TimeSelectListener
    {
        void onConfirm();
        
        void onDaySelected(long date);
    }
}
