package com.tencent.gamehelper.ui.xuanwu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import backend.GameServer;

import bili.TestBackend;

import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.nz.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game component screen checks the server for the component's package and, with none kept
 * yet, offers to download it.
 */
@RunWith(RobolectricTestRunner.class)
public class XuanWuAPKActivityTest {
    private GameServer server;

    @After
    public void tearDown() {
        XuanWuDownloadAPKManager.getInstance(true).release();
        server.close();
    }

    @Test
    public void aNewerPackageIsOfferedForDownload() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
        UserConfigManager.getInstance().init();
        server.reply("/game/checkapkupdate", 0, 0, "", new JSONObject()
                .put("versionCode", 3).put("url", server.url() + "/xuanwu.apk"));
        if (XuanWuDownloadAPKManager.getInstance(false) != null) {
            XuanWuDownloadAPKManager.getInstance(false).release();
        }

        XuanWuAPKActivity activity = Robolectric.buildActivity(XuanWuAPKActivity.class).setup().get();
        Button download = activity.findViewById(R.id.downloadorupdate);
        for (int i = 0; i < 400 && download.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals("下载", download.getText().toString());
        String versionCode = null;
        for (GameServer.Received received : server.received()) {
            if ("/game/checkapkupdate".equals(received.path)) {
                versionCode = received.params.get("versionCode");
            }
        }
        assertEquals("0", versionCode);
    }
}
