/*
 * Bottom-anchored dialog that lets the user pick a moment between a start and an end time, and
 * reports the chosen time in milliseconds to a listener on confirm. The constructor builds the
 * dialog first and only then works out the per-field bounds, because filling the lists pushes
 * items into the year and month pickers that dialog creation looks up. currentDate is the shared
 * working value: picker selections, setDateMillis and updateMonths all write it, and confirm reads
 * it. Callers go through show, which applies the date via setDate before showing. Every public
 * setter does nothing unless construction succeeded and dismiss has not yet run.
 */
package com.tencent.gamehelper.ui.information.schedule.calendar.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import bili.DateUtil;
import bili.IdRes;
import bili.MiscUtils;
import bili.ResourceIds5;
import bili.StringResourceIds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerDialog implements View.OnClickListener, PickerView.OnItemSelectedListener {
    private Dialog dialog;
    private OnDateSelectedListener listener;
    private List<String> yearList = new ArrayList<String>();
    private List<String> monthList = new ArrayList<String>();
    private List<String> dayList = new ArrayList<String>();
    private List<String> hourList = new ArrayList<String>();
    private List<String> minuteList = new ArrayList<String>();
    private Calendar currentDate;
    private Calendar minDate;
    private Calendar maxDate;

    private DecimalFormat twoDigitFormat = new DecimalFormat("00");

    private PickerView yearPicker;
    private PickerView monthPicker;
    private boolean lunar;
    private boolean initialized;
    /**
     * Bit 0 lets the hour list span its range and bit 1 does the same for the minute list; with a
     * bit clear, that list holds only the start value. The value 3 sets both bits.
     */
    private int pickerMode = 0x00000003;
    /**
     * These are the Calendar fields of minDate and maxDate, with months 1-based, filled by
     * initLimits and used as bounds by every list builder.
     */
    private int minYear;
    private int minMonth;
    private int minDay;
    private int minHour;
    private int minMinute;
    private int maxYear;
    private int maxMonth;
    private int maxDay;
    private int maxHour;
    private int maxMinute;
    private Context context;

    public interface OnDateSelectedListener {
        void onDateSelected(long millis);
    }

    /**
     * Returns value pinned into [min, max]; for example, 2 with bounds 5..12 gives 5. It assumes
     * min <= max.
     */
    private int clampValue(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    public DateTimePickerDialog(Context context, OnDateSelectedListener listener, String start, String end) {
        this(context, listener, DateUtil.toMillis(start, true), DateUtil.toMillis(end, true));
    }

    /**
     * A null context or listener, a non-positive start, or an end not after the start leaves the
     * dialog unbuilt and initialized false, so isReady stays false and every public method returns
     * early.
     */
    public DateTimePickerDialog(Context context, OnDateSelectedListener listener, long startTime, long endTime) {
        if (context == null || listener == null || startTime <= 0 || startTime >= endTime) {
            initialized = false;
            return;
        }

        this.context = context;
        this.listener = listener;
        minDate = Calendar.getInstance();
        minDate.setTimeInMillis(startTime);
        maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(endTime);
        currentDate = Calendar.getInstance();

        // Order matters here: createDialog finds the pickers that initLimits then fills through
        // populateLists.
        createDialog();
        initLimits();
        initialized = true;
    }

    private boolean isReady() {
        return initialized && dialog != null;
    }

    /**
     * Starts the working date at the lower bound and splits both bounds into fields. It then finds
     * the coarsest field where the bounds differ and fills the lists up to the matching upper
     * limits.
     */
    private void initLimits() {
        currentDate.setTimeInMillis(minDate.getTimeInMillis());
        int lastMonth;
        int lastDay;
        {
            Calendar c = minDate;
            minYear = c.get(Calendar.YEAR);
            minMonth = c.get(Calendar.MONTH) + 1;
            minDay = c.get(Calendar.DAY_OF_MONTH);
            minHour = c.get(Calendar.HOUR_OF_DAY);
            minMinute = c.get(Calendar.MINUTE);
        }
        {
            Calendar c = maxDate;
            maxYear = c.get(Calendar.YEAR);
            maxMonth = c.get(Calendar.MONTH) + 1;
            maxDay = c.get(Calendar.DAY_OF_MONTH);
            maxHour = c.get(Calendar.HOUR_OF_DAY);
            maxMinute = c.get(Calendar.MINUTE);
        }
        // Only the first true flag in the chain below is acted on, so together these name the
        // largest differing field. If both bounds fall in the same minute, no branch runs and the
        // lists stay empty.
        boolean multipleYears = minYear != maxYear;
        boolean multipleMonths = !multipleYears && (minMonth != maxMonth);
        boolean multipleDays = !multipleMonths && (minDay != maxDay);
        boolean multipleHours = !multipleDays && (minHour != maxHour);
        boolean multipleMinutes = !multipleHours && (minMinute != maxMinute);
        // Example with the default pickerMode: bounds in different years give months minMonth..12,
        // days from minDay to the last day of minDate's month, hours minHour..23 and minutes
        // minMinute..59.
        if (multipleYears) {
            lastMonth = 12;
            lastDay = minDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            int maxHourValue = 23;
            int maxMinuteValue = 59;
            populateLists(lastMonth, lastDay, maxHourValue, maxMinuteValue);
        } else if (multipleMonths) {
            int maxDayValue = minDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            int maxHourValue = 23;
            int maxMinuteValue = 59;
            populateLists(maxMonth, maxDayValue, maxHourValue, maxMinuteValue);
        } else if (multipleDays) {
            int maxHourValue = 23;
            int maxMinuteValue = 59;
            populateLists(maxMonth, maxDay, maxHourValue, maxMinuteValue);
        } else if (multipleHours) {
            int maxMinuteValue = 59;
            populateLists(maxMonth, maxDay, maxHour, maxMinuteValue);
        } else if (multipleMinutes) {
            populateLists(maxMonth, maxDay, maxHour, maxMinute);
        }
    }

    /**
     * Every list starts at the lower bound's value and ends at the given limit. Only the year and
     * month lists are handed to pickers, each with its first item selected. It appends without
     * clearing, so it expects empty lists, as they are when the constructor calls it once.
     */
    private void populateLists(int endMonth, int endDay, int endHour, int endMinute) {
        for (int year = minYear; year <= maxYear; year++) {
            yearList.add(String.valueOf(year) + " 年");
        }
        for (int month = minMonth; month <= endMonth; month++) {
            monthList.add(twoDigitFormat.format(month) + " 月");
        }
        for (int day = minDay; day <= endDay; day++) {
            dayList.add(twoDigitFormat.format(day));
        }
        // With pickerMode bit 0 clear, the hour list holds only minHour; otherwise it runs
        // minHour..endHour.
        switch ((pickerMode & 0x00000001) != 0x00000001 ? 0x00000000 : 0x00000001) {
            case 0x00000000:
                hourList.add(twoDigitFormat.format(minHour));
                break;
            case 0x00000001:
            default:
                for (int hour = minHour; hour <= endHour; hour++) {
                    hourList.add(twoDigitFormat.format(hour));
                }
                break;
        }
        switch ((pickerMode & 0x00000002) != 0x00000002 ? 0x00000000 : 0x00000001) {
            case 0x00000000:
                minuteList.add(twoDigitFormat.format(minMinute));
                break;
            case 0x00000001:
            default:
                for (int minute = minMinute; minute <= endMinute; minute++) {
                    minuteList.add(twoDigitFormat.format(minute));
                }
                break;
        }
        yearPicker.setItems(yearList);
        yearPicker.setSelectedIndex(0);
        monthPicker.setItems(monthList);
        monthPicker.setSelectedIndex(0);
        updateScrollState();
    }

    private void createDialog() {
        dialog = new Dialog(context, StringResourceIds.messageStringId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceIds5.datePickerDialog);
        dialog.setCanceledOnTouchOutside(true);

        // Anchors the dialog at the bottom of the screen at full width, with its height following
        // its content.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        // Both buttons route to onClick, which tells them apart by view id.
        View cancelButton = dialog.findViewById(IdRes.cancelButton);
        cancelButton.setOnClickListener(this);
        View confirmButton = dialog.findViewById(IdRes.confirmButton);
        confirmButton.setOnClickListener(this);

        yearPicker = (PickerView) dialog.findViewById(IdRes.yearPicker);
        yearPicker.setOnItemSelectedListener(this);
        monthPicker = (PickerView) dialog.findViewById(IdRes.monthPicker);
        monthPicker.setOnItemSelectedListener(this);
    }

    private void refreshDays(boolean animate, long delay) {
        int currentYear = currentDate.get(Calendar.YEAR);
        int currentMonth = currentDate.get(Calendar.MONTH) + 1;
        if (minYear != maxYear || minMonth != maxMonth) {
            if (currentYear == minYear && currentMonth == minMonth) {
                currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else if (currentYear != maxYear || currentMonth != maxMonth) {
                currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
        }
    }

    /**
     * Rebuilds the month list for the year in currentDate: 1..12 for a year strictly between the
     * bounds, starting at minMonth in the first year and ending at maxMonth in the last. It then
     * clamps currentDate's month into that range and selects it; for example, month 2 in the first
     * year with minMonth 5 becomes 5 at index 0. Finally it posts refreshDays after delay ms.
     */
    private void updateMonths(boolean animate, long delay) {
        int currentYear = currentDate.get(Calendar.YEAR);
        int startMonth;
        int endMonth;
        // A range inside a single year uses both month bounds at once.
        if (minYear == maxYear) {
            startMonth = minMonth;
            endMonth = maxMonth;
        } else if (currentYear == minYear) {
            startMonth = minMonth;
            endMonth = 12;
        } else if (currentYear == maxYear) {
            startMonth = 1;
            endMonth = maxMonth;
        } else {
            startMonth = 1;
            endMonth = 12;
        }
        monthList.clear();
        for (int month = startMonth; month <= endMonth; month++) {
            monthList.add(twoDigitFormat.format(month) + " 月");
        }
        monthPicker.setItems(monthList);
        updateScrollState();
        int clampedMonth = clampValue(currentDate.get(Calendar.MONTH) + 1, startMonth, endMonth);
        currentDate.set(Calendar.MONTH, clampedMonth - 1);
        monthPicker.setSelectedIndex(clampedMonth - startMonth);
        if (animate) {
            monthPicker.playAnimation();
        }
        monthPicker.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshDays(animate, delay);
            }
        }, delay);
    }

    /**
     * A wheel with only one entry is made untouchable.
     */
    private void updateScrollState() {
        yearPicker.setTouchEnabled(yearList.size() > 1);
        monthPicker.setTouchEnabled(monthList.size() > 1);
    }

    /**
     * Labels such as "05 月" are reduced to their digits and parsed, and anything that fails to
     * parse is ignored.
     */
    @Override
    public void onItemSelected(View view, String selected) {
        if (view == null || TextUtils.isEmpty(selected)) {
            return;
        }
        int value;
        try {
            value = Integer.parseInt(MiscUtils.extractDigits(selected));
        } catch (Throwable ex) {
            return;
        }
        if (view.getId() == IdRes.yearPicker) {
            // Changing the year can change which months are allowed, so the month wheel is
            // rebuilt.
            currentDate.set(Calendar.YEAR, value);
            updateMonths(true, 100);
        } else if (view.getId() == IdRes.monthPicker) {
            // Moving by the difference with add rather than set keeps the day inside the new
            // month; for example, day 31 moved to month 04 becomes day 30.
            int currentMonth = currentDate.get(Calendar.MONTH) + 1;
            int diff = value - currentMonth;
            currentDate.add(Calendar.MONTH, diff);
            refreshDays(true, 100);
        }
    }

    /**
     * Releases both pickers and drops the dialog, after which isReady is false and the setters and
     * show do nothing. A second call is a no-op.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            yearPicker.release();
            monthPicker.release();
        }
    }

    public void setWheelLooping(boolean looping) {
        if (!isReady()) {
            return;
        }
        yearPicker.setLoop(looping);
        monthPicker.setLoop(looping);
    }

    public void setLunar(boolean lunar) {
        if (!isReady()) {
            return;
        }
        this.lunar = lunar;
    }

    public void setCancelable(boolean cancelable) {
        if (!isReady()) {
            return;
        }
        dialog.setCancelable(cancelable);
    }

    public void setWheelEnabled(boolean enabled) {
        if (!isReady()) {
            return;
        }
        yearPicker.setLoop(enabled);
        monthPicker.setLoop(enabled);
    }

    /**
     * Either button closes the dialog, and only confirm reports currentDate, in milliseconds. The
     * dialog object is kept, so show can open it again.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.cancelButton) {
            // Cancel button clicked - no action
        } else if (view.getId() == IdRes.confirmButton) {
            if (listener != null) {
                listener.onDateSelected(currentDate.getTimeInMillis());
            }
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Pins millis into [minDate, maxDate] and makes it the working date. It then rebuilds the year
     * list, selects the year by its offset from minYear, and rebuilds the months. It returns false
     * only when the dialog is not ready. For example, a value below the start becomes the start
     * and selects index 0.
     */
    public boolean setDateMillis(long millis, boolean animate) {
        if (!isReady()) {
            return false;
        }
        long clampedMillis = millis;
        if (clampedMillis < minDate.getTimeInMillis()) {
            clampedMillis = minDate.getTimeInMillis();
        } else if (clampedMillis > maxDate.getTimeInMillis()) {
            clampedMillis = maxDate.getTimeInMillis();
        }
        currentDate.setTimeInMillis(clampedMillis);

        // Rebuild year list
        yearList.clear();
        for (int year = minYear; year <= maxYear; year++) {
            yearList.add(String.valueOf(year) + " 年");
        }
        yearPicker.setItems(yearList);
        yearPicker.setSelectedIndex(currentDate.get(Calendar.YEAR) - minYear);
        // Without animation, refreshDays is posted with no delay.
        int animDelay = animate ? 100 : 0;
        updateMonths(animate, animDelay);
        return true;
    }

    /**
     * Parses dateStr using the lunar flag from setLunar; an empty string returns false without
     * touching the pickers.
     */
    public boolean setDate(String dateStr, boolean animate) {
        if (!isReady()) {
            return false;
        }
        if (TextUtils.isEmpty(dateStr)) {
            return false;
        }
        long millis = DateUtil.toMillis(dateStr, lunar);
        return setDateMillis(millis, animate);
    }

    /**
     * Shows only after the date has been applied, and an empty string or an unready dialog does
     * nothing. The item listeners are registered again after showing.
     */
    public void show(String dateStr) {
        if (!isReady()) {
            return;
        }
        if (TextUtils.isEmpty(dateStr)) {
            return;
        }
        if (!setDate(dateStr, false)) {
            return;
        }
        dialog.show();
        yearPicker.setOnItemSelectedListener(this);
        monthPicker.setOnItemSelectedListener(this);
    }
}
