package com.tencent.gamehelper.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.GameServer;

import bili.IdRes;
import bili.TestBackend;

import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing in with QQ: after the terms are ticked, the QQ account's ticket is sent to the server's login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void theQqTicketIsSentToLogin() throws Exception {
        Tencent.setSignInAccount(new Tencent.Account("openid-7", "token-7", "7776000", "Nick", "https://img.example/7.png"));
        server.reply("/user/login", 0, 0, "", new JSONObject());
        // As the start-up sends a signed-out user here (request type 3).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("REQUEST_TYPE", 3);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();

        activity.findViewById(IdRes.iv_common_radio_checkbox).performClick();
        activity.findViewById(IdRes.qq_container).performClick();

        GameServer.Received login = waitFor("/user/login");
        assertEquals("openid-7", login.params.get("openid"));
        assertEquals("token-7", login.params.get("accessToken"));
        assertEquals("qqConnect", login.params.get("loginType"));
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
