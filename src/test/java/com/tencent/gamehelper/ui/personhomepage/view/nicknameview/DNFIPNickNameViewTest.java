package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.os.Looper;
import android.widget.ImageView;

import backend.GameServer;

import bili.EventCenter;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One's own page in game 1006: the cropped picture is compressed, signed, uploaded and set as the page's background. */
@RunWith(RobolectricTestRunner.class)
public class DNFIPNickNameViewTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "10001");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aCroppedPictureBecomesThePagesBackground() throws Exception {
        server.reply("/moment/uploadsign", 0, 0, "", new JSONObject("{\"appId\":\"1250000001\",\"bucket\":\"bg\","
                + "\"signList\":{\"1\":{\"sign\":\"s1\",\"expired\":9999999999}}}"));
        server.reply("/moment/setbgpic", 0, 0, "", new JSONObject());
        Activity page = Robolectric.setupActivity(Activity.class);
        File cropped = new File(page.getFilesDir(), "crop.jpg");
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0xcc, 0x66, 0x33));
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DNFIPNickNameView header = new DNFIPNickNameView(page, null, 0);
        header.homePageInfo = new HomePageInfo();
        header.homePageInfo.ownerId = 10001;
        header.homePageInfo.level = 1006;

        header.onActivityResultHandled(10000, Activity.RESULT_OK,
                new Intent().putExtra("KEY_CROP_IMAGE_RESULT_PATH", cropped.getAbsolutePath()));
        MomentTestSupport.until(() -> MomentTestSupport.request(server, "/moment/setbgpic") != null);

        Map<String, String> sent = MomentTestSupport.request(server, "/moment/setbgpic");
        assertTrue(sent.get("image"), sent.get("image").startsWith("/1250000001/bg/10001/1006/"));
        assertEquals("1006", sent.get("gameId"));
        assertEquals("10001", sent.get("userId"));
    }

    @Test
    public void aBackgroundSmallerThanTheThumbnailDivisorIsStillBlurred() throws Exception {
        Activity page = Robolectric.setupActivity(Activity.class);
        File small = new File(page.getCacheDir(), "small-bg.png");
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0x33, 0x66, 0xcc));
        try (FileOutputStream out = new FileOutputStream(small)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppContact owner = new AppContact();
        owner.f_userId = 10001;
        owner.f_nickname = "Me";
        owner.f_bgPicUrl = "file://" + small.getAbsolutePath();
        AppContactStorage.getInstance().addOrUpdate(owner);
        DNFIPNickNameView header = new DNFIPNickNameView(page, null, 0);
        HomePageInfo info = new HomePageInfo();
        info.ownerId = 10001;
        info.level = 1006;

        header.setHomePageInfo(info);
        ImageView blurred = header.findViewById(ViewIds3.blurredBackground);
        for (int i = 0; i < 1500 && blurred.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(blurred.getDrawable());
    }

    @Test
    public void aClosedHeaderNoLongerListensForContactChanges() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        DNFIPNickNameView header = new DNFIPNickNameView(activity, page, 0);
        page.addView(header);

        page.removeView(header);

        assertFalse(EventCenter.getInstance().removeObserver(EventId.ON_STG_APPCONTACT_MOD, header));
    }
}
