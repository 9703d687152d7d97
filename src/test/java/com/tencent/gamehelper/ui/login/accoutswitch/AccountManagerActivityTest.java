package com.tencent.gamehelper.ui.login.accoutswitch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import backend.GameServer;

import bili.AccountHelper;
import bili.TestBackend;

import com.tencent.gamehelper.account.Account;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Switching accounts: the other saved account is listed, and tapping it signs in with it. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {
    private GameServer server;
    private ActivityController<AccountManagerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.close();
    }

    @Test
    public void tappingTheOtherAccountSignsInWithIt() throws Exception {
        Account other = new Account();
        other.setUin("10002");
        other.setUserId("43");
        other.setToken("tok2");
        other.setUserName("Alt");
        AccountHelper.saveAccount(other);
        Account me = AccountHelper.getCurrentAccount();
        me.setUserName("Me");
        AccountHelper.saveAccount(me);
        server.reply("/user/login", 0, 0, "", new JSONObject().put("uin", "10002").put("userId", "43").put("token", "tok2"));

        controller = Robolectric.buildActivity(AccountManagerActivity.class).setup().visible();
        AccountManagerActivity activity = controller.get();
        RecyclerView list = activity.findViewById(bili.ViewIds3.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        // 当前登录账号, me, 其他账号, the other one, and the add-account row.
        assertEquals(5, list.getAdapter().getItemCount());

        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();

        GameServer.Received login = waitFor("/user/login");
        assertEquals("43", login.params.get("userId"));
        assertEquals("tok2", login.params.get("token"));
    }

    private GameServer.Received waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to " + path);
    }
}
