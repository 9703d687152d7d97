package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import backend.GameServer;

import bili.DirManager;
import bili.FileHelper;
import bili.TestBackend;
import bili.ViewIds3;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reserve page shows its download bar once the game's download time has come, and hands a
 * downloaded game to the system's installer.
 */
@RunWith(RobolectricTestRunner.class)
public class MDNFReserveActivityTest {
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
    public void theDownloadBarShowsWhenTheDownloadTimeHasCome() throws Exception {
        JSONObject config = new JSONObject().put("dTime", 1700000000L).put("gameName", "GameD")
                .put("andPkg", "com.example.gamed").put("andDown", "http://127.0.0.1/gamed.apk");
        server.reply("/game/getdnfmobileptinfo", 0, 0, "", new JSONObject().put("currentTime", 1700000100L)
                .put("config", config).put("user", new JSONObject().put("pre", 1)));
        MDNFReserveActivity activity = Robolectric.buildActivity(MDNFReserveActivity.class).setup().visible().get();
        // The bar below the web page (the page's own layout has a download bar too).
        View page = activity.findViewById(ViewIds3.web_fragment_container);
        View bar = ((ViewGroup) page.getParent()).getChildAt(1);

        for (int i = 0; i < 400 && bar.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void aDownloadedGameGoesToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = server.url() + "/gamed.apk";
        File apk = new File(DirManager.getSaveDir(), FileHelper.getApkFileName(url, "mdnf_game_download_pkg.apk"));
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        JSONObject config = new JSONObject().put("dTime", 1700000000L).put("gameName", "GameD")
                .put("andPkg", "com.example.gamed").put("andDown", url);
        server.reply("/game/getdnfmobileptinfo", 0, 0, "", new JSONObject().put("currentTime", 1700000100L)
                .put("config", config).put("user", new JSONObject().put("pre", 1).put("down", 1)));
        MDNFReserveActivity activity = Robolectric.buildActivity(MDNFReserveActivity.class).setup().visible().get();
        View button = activity.findViewById(ViewIds3.download_button);
        for (int i = 0; i < 400 && !button.isShown(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://" + app.getPackageName() + ".fileprovider", install.getData().toString().replaceAll("(content://[^/]*).*", "$1"));
    }
}
