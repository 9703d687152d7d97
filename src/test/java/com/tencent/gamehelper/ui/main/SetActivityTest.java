package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backend.GameServer;

import bili.AccountHelper;
import bili.DirManager;
import bili.IdRes3;
import bili.ImageLoader;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.update.UpdatedDialog;
import com.tencent.gamehelper.webview.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen: logging out (after the confirmation) tells the server and forgets the
 * account; a newer version the server offers is marked and shown on the update row; the image
 * cache's size is shown, and clearing it (after the confirmation) empties it; the permission
 * description links each agreement it names to its page.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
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
    public void confirmedLogoutTellsTheServerAndForgetsTheAccount() throws Exception {
        server.reply("/user/logout", 0, 0, "", new JSONObject());
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();

        activity.findViewById(ViewIds3.logoutRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tgt_logout_dialog");
        dialog.getDialog().findViewById(IdRes3.confirm_button).performClick();
        GameServer.Received sent = waitFor("/user/logout");

        assertEquals("42", sent.params.get("userId"));
        assertNull(AccountHelper.getCurrentAccount());
    }

    @Test
    public void aNewerVersionIsMarkedAndOfferedOnTheUpdateRow() throws Exception {
        server.reply("/app/update", 0, 0, "", new JSONObject().put("update", true)
                .put("content", "New maps").put("apkURL", "http://localhost/a.apk").put("clientVersion", "9.9"));
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        View redDot = activity.findViewById(ViewIds3.updateRedDot);
        waitFor("/app/update");
        for (int i = 0; i < 400 && redDot.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, redDot.getVisibility());

        activity.findViewById(ViewIds3.updateRow).performClick();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof UpdatedDialog);
        assertTrue(shown.isShowing());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        File dir = ImageLoader.getCacheDirectory() != null ? ImageLoader.getCacheDirectory() : new File(DirManager.getLoaderDir());
        dir.mkdirs();
        File cached = new File(dir, "img1");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        TextView size = activity.findViewById(ViewIds3.cacheSizeText);
        assertEquals("2.00M", size.getText().toString());

        activity.findViewById(ViewIds3.clearCacheRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("clean_cache");
        dialog.getDialog().findViewById(IdRes3.confirm_button).performClick();

        assertFalse(cached.exists());
        assertEquals("0.00M", size.getText().toString());
    }

    @Test
    public void thePermissionDescriptionLinksEachAgreementToItsPage() {
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(ViewIds3.permissionDescRow).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        PrivatePermissionDescActivity activity = Robolectric.buildActivity(PrivatePermissionDescActivity.class, opened).setup().get();
        TextView description = activity.findViewById(ViewIds3.PRIVACY_DESC);
        ClickableSpan[] links = ((Spanned) description.getText()).getSpans(0, description.length(), ClickableSpan.class);
        assertEquals(4, links.length);

        links[0].onClick(description);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void aRefusedHistorySettingPutsTheBoxBack() throws Exception {
        server.reply("/user/setconfig", 0, 1, "refused", new JSONObject());
        SetActivity activity = Robolectric.buildActivity(SetActivity.class).setup().get();
        CheckBox history = activity.findViewById(ViewIds3.recordHistoryCheck);
        boolean before = history.isChecked();

        history.performClick();
        waitFor("/user/setconfig");
        for (int i = 0; i < 100 && history.isChecked() != before; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(before, history.isChecked());
    }

    private GameServer.Received waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                    return r;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to " + path);
    }
}
