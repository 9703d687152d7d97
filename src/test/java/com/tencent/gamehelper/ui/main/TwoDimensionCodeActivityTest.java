package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My QR code card: the card's code is asked of the server and the card says what to do with it. */
@RunWith(RobolectricTestRunner.class)
public class TwoDimensionCodeActivityTest {
    private GameServer server;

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
    public void theCodeIsAskedForAndTheCardShown() throws Exception {
        server.reply("/game/qrcode", 0, 0, "", server.url() + "/qr.png");
        TwoDimensionCodeActivity card = Robolectric.buildActivity(TwoDimensionCodeActivity.class).setup().visible().get();
        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/game/qrcode") ? r : sent;
            }
        }

        assertNotNull(sent);
        assertEquals("扫一扫二维码，和我一起玩游戏助手", ((TextView) card.findViewById(ViewIds3.hintText)).getText().toString());
        assertEquals("分享二维码", ((TextView) card.findViewById(ViewIds3.shareButton)).getText().toString());
    }
}
