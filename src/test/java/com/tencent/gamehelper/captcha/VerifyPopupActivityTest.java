package com.tencent.gamehelper.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import backend.GameServer;

import bili.CaptchaManager;
import bili.CheckNewsScene;
import bili.NetEndListener;
import bili.TestBackend;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A request the server stopped for a captcha goes on once the user has solved it in the popup:
 * the solution is verified first, with the names the server gave for the request.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyPopupActivityTest {
    private static final String CMD = "/game/checknewnews";

    private GameServer server;
    private final CountDownLatch sentAgain = new CountDownLatch(1);
    private final NetEndListener heard = new NetEndListener() {
        @Override
        public void onNetEnd(int result, int returnCode, String msg, JSONObject data, Object tag) {
            sentAgain.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aSolvedCaptchaIsVerifiedAndTheStoppedRequestIsSentAgain() throws Exception {
        server.reply("/user/verifycaptcha", 0, 0, "", null);
        server.reply(CMD, 0, 0, "", new JSONObject());
        CheckNewsScene stopped = new CheckNewsScene(20001, 7);
        stopped.setCallback(heard);
        CaptchaManager.CaptchaParams names = new CaptchaManager.CaptchaParams();
        names.ticket = "checkNews";
        names.randStr = "game";
        CaptchaManager.getInstance().addPendingRequest(stopped.getUrl(), stopped, names);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyPopupActivity.class)
                .putExtra("VERIFY_URL", "https://captcha.example/check?func=checkNews&interface=game");
        ActivityController<VerifyPopupActivity> popup = Robolectric.buildActivity(VerifyPopupActivity.class, intent).setup();
        assertTrue(popup.get().onPageAddress("https://captcha.example/done?ticket=T1&randstr=R1"));

        assertTrue("the stopped request was sent again", sentAgain.await(10, TimeUnit.SECONDS));
        assertTrue(popup.get().isFinishing());
        List<GameServer.Received> received = server.received();
        assertEquals(2, received.size());
        assertEquals("/user/verifycaptcha", received.get(0).path);
        assertEquals("T1", received.get(0).params.get("ticket"));
        assertEquals("R1", received.get(0).params.get("randstr"));
        assertEquals("checkNews", received.get(0).params.get("func"));
        assertEquals("game", received.get(0).params.get("interface"));
        assertEquals(CMD, received.get(1).path);
    }
}
