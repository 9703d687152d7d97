package bili;

import java.util.Calendar;

/**
 * The day grid of a month calendar: six weeks of seven days, Sunday first. Cells before the
 * month's first day hold the last days of the month before, cells after its last day count the
 * next month on from 1.
 */
public class CalendarUtils {
    /** month is 1 to 12. */
    public static int[][] buildMonthGrid(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int leading = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.MONTH, -1);
        int daysInPreviousMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int[][] grid = new int[6][7];
        for (int cell = 0; cell < 42; cell++) {
            int day = cell - leading + 1;
            if (day < 1) {
                day += daysInPreviousMonth;
            } else if (day > daysInMonth) {
                day -= daysInMonth;
            }
            grid[cell / 7][cell % 7] = day;
        }
        return grid;
    }
}
