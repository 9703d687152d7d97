package com.tencent.gamehelper.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.IdRes;
import bili.TestBackend;

import com.tencent.gamehelper.global.NetTools;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An appeal against a kick is sent with its reason and the room, and the screen closes once it is taken. */
@RunWith(RobolectricTestRunner.class)
public class AppealActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        // The network state the app reads once its SDKs start after the privacy consent.
        NetTools.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theAppealIsSentWithItsReasonAndRoom() throws Exception {
        server.reply("/game/appealkickoutuser", 0, 0, "", null);
        Intent intent = new Intent().putExtra("GROUP_ID", 901L);
        AppealActivity activity = Robolectric.buildActivity(AppealActivity.class, intent).setup().visible().get();
        ((EditText) activity.findViewById(IdRes.Ck)).setText("没有刷屏");

        activity.findViewById(IdRes.Ak).performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (GameServer.Received r : server.received()) {
            sent = r.path.equals("/game/appealkickoutuser") ? r : sent;
        }
        assertEquals("没有刷屏", sent.params.get("reason"));
        assertEquals("901", sent.params.get("groupId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureRemovedBeforeSendingIsNotSent() throws Exception {
        server.reply("/game/appealkickoutuser", 0, 0, "", null);
        Intent intent = new Intent().putExtra("GROUP_ID", 901L);
        AppealActivity activity = Robolectric.buildActivity(AppealActivity.class, intent).setup().visible().get();
        FeedBackBaseFragment form = (FeedBackBaseFragment) activity.getSupportFragmentManager().findFragmentById(IdRes.r5);
        // the camera's photo: capturePhoto names the file, the camera app writes it
        File picture = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        form.imagePath = picture.getPath();
        form.onActivityResult(1, Activity.RESULT_OK, null);
        activity.findViewById(IdRes.Ek).performClick();
        ((EditText) activity.findViewById(IdRes.Ck)).setText("没有刷屏");

        activity.findViewById(IdRes.Ak).performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (GameServer.Received r : server.received()) {
            sent = r.path.equals("/game/appealkickoutuser") ? r : sent;
        }
        assertEquals("没有刷屏", sent.params.get("reason"));
        assertFalse(sent.params.containsKey("file"));
    }
}
