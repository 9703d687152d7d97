package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bound game accounts: adding a QQ account sends its QQ ticket for binding to the game. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountManageActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        Tencent.setSignInAccount(null);
        server.close();
    }

    @Test
    public void aQqAccountIsBoundWithItsTicket() throws Exception {
        Tencent.setSignInAccount(new Tencent.Account("openid-9", "token-9", "7776000", "Alt", "https://img.example/9.png"));
        server.reply("/user/addgameuin", 0, 0, "", new JSONObject());
        MyAccountManageActivity activity = Robolectric.buildActivity(MyAccountManageActivity.class).setup().get();

        activity.findViewById(ViewIds3.qq_bind).performClick();

        GameServer.Received bind = waitFor("/user/addgameuin");
        assertEquals("openid-9", bind.params.get("openid"));
        assertEquals("qqConnect", bind.params.get("loginType"));
    }

    private GameServer.Received waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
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
