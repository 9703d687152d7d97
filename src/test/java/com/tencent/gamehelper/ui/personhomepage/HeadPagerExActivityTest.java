package com.tencent.gamehelper.ui.personhomepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;

import backend.GameServer;

import bili.IdRes;
import bili.TestBackend;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.view.photoview.ImgUri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My avatars in the picture pager: they are paged through, and a deleted one is asked off the server. */
@RunWith(RobolectricTestRunner.class)
public class HeadPagerExActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        AppContact me = new AppContact();
        me.f_userId = 42;
        me.f_nickname = "Me";
        me.f_avatars = new JSONArray()
                .put(new JSONObject().put("avatar", "a1").put("smallUrl", server.url() + "/a1.png").put("originUrl", server.url() + "/a1.png"))
                .put(new JSONObject().put("avatar", "a2").put("smallUrl", server.url() + "/a2.png").put("originUrl", server.url() + "/a2.png"))
                .toString();
        AppContactStorage.getInstance().addOrUpdate(me);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void deletingMyShownAvatarAsksTheServer() throws Exception {
        server.reply("/user/delavatar", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadPagerExActivity.class)
                .putExtra("IMG_PREVIEW_TYPE", 1).putExtra("userId", "42").putExtra("IMG_PREVIEW_INDEX", 1);
        HeadPagerExActivity pager = Robolectric.buildActivity(HeadPagerExActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 / 2", ((TextView) pager.findViewById(IdRes.indicator)).getText().toString());

        pager.findViewById(IdRes.delete_layout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/user/delavatar") ? r : sent;
            }
        }

        assertEquals("a2", sent.params.get("avatarId"));
        // The app handles the answer on its threads and posts to the main one: let that run within
        // this test, not in the next one's setup.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deletingAMiddlePhotoShowsTheNextOne() throws Exception {
        server.reply("/near/delimage", 0, 0, "", new JSONObject());
        ArrayList<ImgUri> photos = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ImgUri photo = new ImgUri("p" + i, server.url() + "/p" + i + ".png");
            photo.markPicIndex = i;
            photos.add(photo);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadPagerExActivity.class)
                .putExtra("IMG_PREVIEW_TYPE", 2).putExtra("DEL_PIC_TYPE", 2).putExtra("IMG_PREVIEW_INDEX", 1)
                .putExtra("PREVIEW_WITHOUT_DEL_FUNCTION", false).putExtra("IMG_PREVIEW_DATA", photos);
        HeadPagerExActivity pager = Robolectric.buildActivity(HeadPagerExActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView indicator = pager.findViewById(IdRes.indicator);
        assertEquals("2 / 3", indicator.getText().toString());

        pager.findViewById(IdRes.delete_layout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 400 && indicator.getText().toString().endsWith("/ 3"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // p2 is gone; p3 slid into its place and is the one shown.
        assertEquals("2 / 2", indicator.getText().toString());
    }
}
