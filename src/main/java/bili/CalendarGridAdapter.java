package bili;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The day cells of one month of a CustomCalendarView, from CalendarUtils.buildMonthGrid: days of
 * the months around it are grey, the selected day is highlighted and days that have a marked time
 * (a schedule) are bold and coloured.
 */
public class CalendarGridAdapter extends BaseAdapter {
    private static final int COLOR_DAY = 0xFF333333;
    private static final int COLOR_OTHER_MONTH = 0xFFBBBBBB;
    private static final int COLOR_MARKED = 0xFFFF6A00;
    private static final int COLOR_SELECTED_BACKGROUND = 0x33FF6A00;
    private final Context context;
    private final int[][] grid;
    private final int year;
    private final int month;
    private int selectedDay = -1;
    private final Set<Integer> markedDays = new HashSet<>();

    /** month is 1 to 12. */
    public CalendarGridAdapter(Context context, int[][] grid, int year, int month) {
        this.context = context;
        this.grid = grid;
        this.year = year;
        this.month = month;
    }

    public void bindGridView(GridView gridView, int columns) {
        gridView.setNumColumns(columns);
    }

    /** Selects the date's day when it lies in this month, else none. */
    public void setSelectedDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        selectedDay = isThisMonth(calendar) ? calendar.get(Calendar.DAY_OF_MONTH) : -1;
        notifyDataSetChanged();
    }

    /**
     * The days of this month that have one of the times (epoch milliseconds, or seconds for
     * values below 100000000000); null marks none.
     */
    public void setMarkedDates(List<Long> times) {
        markedDays.clear();
        Calendar calendar = Calendar.getInstance();
        for (Long time : times == null ? new ArrayList<Long>() : times) {
            if (time == null) {
                continue;
            }
            calendar.setTimeInMillis(Math.abs(time) < 100000000000L ? time * 1000L : time);
            if (isThisMonth(calendar)) {
                markedDays.add(calendar.get(Calendar.DAY_OF_MONTH));
            }
        }
        notifyDataSetChanged();
    }

    private boolean isThisMonth(Calendar calendar) {
        return calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month - 1;
    }

    /** Whether the cell holds a day of the months around this one. */
    private boolean isOtherMonth(int position) {
        int day = getItem(position);
        return position < 7 && day > 20 || position > 20 && day < 15;
    }

    @Override
    public int getCount() {
        return grid.length * 7;
    }

    @Override
    public Integer getItem(int position) {
        return grid[position / 7][position % 7];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView dayView;
        if (convertView instanceof TextView) {
            dayView = (TextView) convertView;
        } else {
            dayView = new TextView(context);
            dayView.setGravity(Gravity.CENTER);
            int height = (int) (40 * context.getResources().getDisplayMetrics().density);
            dayView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        int day = getItem(position);
        boolean otherMonth = isOtherMonth(position);
        boolean marked = !otherMonth && markedDays.contains(day);
        dayView.setText(String.valueOf(day));
        dayView.setTextColor(otherMonth ? COLOR_OTHER_MONTH : marked ? COLOR_MARKED : COLOR_DAY);
        dayView.setTypeface(null, marked ? Typeface.BOLD : Typeface.NORMAL);
        dayView.setBackgroundColor(!otherMonth && day == selectedDay ? COLOR_SELECTED_BACKGROUND : Color.TRANSPARENT);
        return dayView;
    }
}
