package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import bili.IdRes2;
import bili.IdRes3;
import bili.MmkvPrefs;
import bili.StringIds;
import bili.ViewIds;

import com.tencent.gamehelper.ui.clipimage.ClipImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A long article, offered once the moment config allows it: without a cover it is not sent; its
 * cover comes from the album after the storage permission is asked for, cropped and uploaded, and
 * with a text block the article is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitLongMomentFragmentTest extends MomentTestSupport {
    @After
    public void dropConfig() {
        // the store outlives the test's app
        MmkvPrefs.getDefault().removeCommit("moment_config_params");
    }

    @Test
    public void aLongArticleWithAnAlbumCoverIsPublished() throws Exception {
        MmkvPrefs.getDefault().putStringCommit("moment_config_params", "{\"isRecArt\":1}");
        server.reply("/moment/uploadsign", 0, 0, "", new JSONObject(
                "{\"appId\":\"1250000001\",\"bucket\":\"moment\",\"signList\":{\"1\":{\"sign\":\"s1\",\"expired\":9999999999}}}"));
        server.reply("/moment/add", 0, 0, "", new JSONObject().put("momentId", 801));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SubmitMomentActivity page = Robolectric.buildActivity(SubmitMomentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class)).setup().visible().get();
        MomentTestSupport.until(() -> page.findViewById(IdRes2.action_publish).hasOnClickListeners());

        page.findViewById(IdRes2.action_publish).performClick();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        windows.get(windows.size() - 1).findViewById(IdRes2.rl_long_moment).performClick();
        MomentTestSupport.until(() -> page.findViewById(ViewIds.publish_layout) != null);
        ((EditText) page.findViewById(IdRes2.title_input)).setText("周末上分攻略");
        page.findViewById(IdRes2.submit_button).performClick();
        MomentTestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(StringIds.cover_empty), ShadowToast.getTextOfLatestToast());

        // the cover: from the album once storage may be read, then cropped and uploaded
        page.findViewById(IdRes2.J2).performClick();
        MomentTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册选取").performClick();
        Intent album = MomentTestSupport.albumOnceStorageAllowed(page);
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("imgUri", picture.getPath()));
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().visible().get();
        clip.findViewById(IdRes3.clip_confirm).performClick();
        shadowOf(page).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        // a text block, then publish
        page.findViewById(ViewIds.option_clear).performClick();
        ((EditText) page.findViewById(IdRes2.input_content)).setText("先练补刀，再看小地图。");
        MomentTestSupport.until(() -> {
            page.findViewById(IdRes2.submit_button).performClick();
            return MomentTestSupport.request(server, "/moment/add") != null;
        });

        Map<String, String> sent = MomentTestSupport.request(server, "/moment/add");
        assertEquals("8", sent.get("type"));
        JSONObject content = new JSONObject(sent.get("content"));
        assertEquals("周末上分攻略", content.getString("title"));
        assertTrue(content.getJSONObject("cover").getString("p").startsWith("/1250000001/moment/"));
        assertEquals("先练补刀，再看小地图。", content.getJSONArray("body").getJSONObject(0).getString("text"));
    }
}
