package com.tencent.gamehelper.ui.signin;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import bili.ValueHolder;
import bili.ViewIds3;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-in page lays its calendar out in Sunday-first weeks before the server answers: whole
 * rows, with today, not yet signed in, in its weekday's column.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void calendarPutsTodayInItsWeekdayColumn() {
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        GridView grid = activity.findViewById(ViewIds3.calendarGrid);
        Calendar now = Calendar.getInstance();

        int count = grid.getAdapter().getCount();
        assertEquals(0, count % 7);
        int today = count - 1 - (7 - now.get(Calendar.DAY_OF_WEEK));
        ValueHolder cell = (ValueHolder) grid.getAdapter().getItem(today);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), cell.getFirst());
        assertEquals("have_not_sign_in", cell.getText());
        assertEquals(now.get(Calendar.DAY_OF_WEEK) - 1, today % 7);
    }
}
