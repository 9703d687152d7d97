package com.tencent.gamehelper.ui.login.tel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.IdResources;
import bili.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Binding a phone number: the code is asked for the typed number, and the number with the code
 * binds it; the screen hands back the number masked.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTelActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theCodeIsRequestedAndTheNumberBound() throws Exception {
        server.reply("/user/telsendmessage", 0, 0, "", new JSONObject().put("hasBinded", false));
        server.reply("/user/telbind", 0, 0, "", new JSONObject());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gamehelper://bindtel?op=1"));
        BindTelActivity activity = Robolectric.buildActivity(BindTelActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(IdResources.telInput)).setText("13812345678");
        activity.findViewById(IdResources.requestVerifyCodeBtn).performClick();
        assertEquals("13812345678", waitFor("/user/telsendmessage").params.get("telNum"));
        for (int i = 0; i < 400 && !activity.findViewById(IdResources.doBindBtn).isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) activity.findViewById(IdResources.verifyCodeInput)).setText("123456");
        activity.findViewById(IdResources.doBindBtn).performClick();

        GameServer.Received bind = waitFor("/user/telbind");
        assertEquals("13812345678", bind.params.get("telNum"));
        assertEquals("123456", bind.params.get("ticket"));
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1381****678", shadowOf(activity).getResultIntent().getStringExtra("telNum"));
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
