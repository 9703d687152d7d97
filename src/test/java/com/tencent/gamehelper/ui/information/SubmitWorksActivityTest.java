package com.tencent.gamehelper.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backend.GameServer;

import bili.IdRes;
import bili.IdRes3;

import com.tencent.gamehelper.richeditor.GHRichEditor;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A work with its title, text and a cover from the album is uploaded and published. */
@RunWith(RobolectricTestRunner.class)
public class SubmitWorksActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.start();
    }

    @After
    public void tearDown() {
        Screens.stop(server);
    }

    @Test
    public void aWorkWithAnAlbumCoverIsPublished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "fan-art.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
        server.reply("/moment/uploadsign", 0, 0, "", new JSONObject(
                "{\"appId\":\"1250000001\",\"bucket\":\"works\",\"signList\":{\"1\":{\"sign\":\"s1\",\"expired\":9999999999}}}"));
        server.reply("/game/publish", 0, 0, "", new JSONObject());
        SubmitWorksActivity page = Robolectric.buildActivity(SubmitWorksActivity.class).setup().visible().get();

        ((EditText) page.findViewById(IdRes.editor_title)).setText("我的第一幅同人图");
        ((EditText) page.findViewById(IdRes.editor_description)).setText("画了一整周");
        GHRichEditor editor = page.findViewById(IdRes.gh_rich_editor);
        editor.getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://<p>右下角是我的签名</p>");
        page.findViewById(IdRes.cover1).performClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册").performClick();
        Screens.textsOnceShown(page, "");
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<ImgUri> picked = new ArrayList<>();
        picked.add(new ImgUri("0", picture.getPath()));
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT", picked));
        page.findViewById(IdRes.toolbar_right_txt).performClick();
        Screens.textsOnceShown(page, "");
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("publish");
        confirm.getDialog().findViewById(IdRes3.confirm_button).performClick();

        GameServer.Received sent = Screens.sent(server, "/game/publish");
        assertEquals("我的第一幅同人图", sent.params.get("title"));
        assertEquals("<p>右下角是我的签名</p>", sent.params.get("text"));
        assertTrue(sent.params.get("covers"), sent.params.get("covers").matches("/1250000001/works/42/10014/\\w+\\.jpg"));
    }

    @Test
    public void aRecreatedPageHoldsOneForm() {
        ActivityController<SubmitWorksActivity> page = Robolectric.buildActivity(SubmitWorksActivity.class).setup();

        page.recreate();
        long forms = page.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SubmitWorksFragment).count();
        assertEquals(1, forms);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
