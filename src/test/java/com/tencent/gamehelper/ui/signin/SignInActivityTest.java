package com.tencent.gamehelper.ui.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.widget.GridView;

import bili.NetEndListener;
import bili.ValueHolder;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;
import com.tencent.gamehelper.storage.StorageTestDb;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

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

    @Test
    public void removingTheOnlyCommonRoleKeepsThePageOpen() {
        StorageTestDb.open();
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        Role role = new Role();
        role.f_roleId = 7;
        role.f_gameId = 20001;
        role.f_common = 1;
        role.f_roleName = "r7";
        RoleStorage.getInstance().addOrUpdate(role);
        try {
            SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);

            RoleStorage.getInstance().del(role);
            // The event comes on EventCenter's own thread, and the page reloads on the main one.
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                Shadows.shadowOf(looper).idle();
            }
            ShadowLooper.idleMainLooper();

            assertFalse(activity.isFinishing());
        } finally {
            // The current game is kept by a singleton that outlives this test's app.
            AccountMgr.getInstance().setCurrentGame(0, false);
        }
    }

    @Test
    public void aReloadForARoleNotSignedInTodayShowsTodayNotSigned() throws Exception {
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        NetEndListener listener = ReflectionHelpers.getField(activity, "netEndListener");
        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
        String reply = "{\"data\":{\"today\":\"" + today + "\",\"currMonthSignin\":[%s],\"currMonthCanSignin\":[],"
                + "\"lastMonthSignin\":[],\"lastMonthCanSignin\":[],\"monthRemain\":1,\"todayRemain\":1}}";

        listener.onNetEnd(0, 0, "", new JSONObject(String.format(reply, now.get(Calendar.DAY_OF_MONTH))), null);
        listener.onNetEnd(0, 0, "", new JSONObject(String.format(reply, "")), null);
        ShadowLooper.idleMainLooper();

        GridView grid = activity.findViewById(ViewIds3.calendarGrid);
        int count = grid.getAdapter().getCount();
        ValueHolder cell = (ValueHolder) grid.getAdapter().getItem(count - 1 - (7 - now.get(Calendar.DAY_OF_WEEK)));
        assertEquals(now.get(Calendar.DAY_OF_MONTH), cell.getFirst());
        assertEquals("have_not_sign_in", cell.getText());
    }
}
