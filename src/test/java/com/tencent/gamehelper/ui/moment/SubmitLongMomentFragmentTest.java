package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import bili.IdRes2;
import bili.MmkvPrefs;
import bili.StringIds;
import bili.ViewIds;

import java.util.Arrays;
import java.util.List;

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
 * A long article, offered once the moment config allows it: without a cover it is not sent, and
 * its cover comes from the album after the storage permission is asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmitLongMomentFragmentTest extends MomentTestSupport {
    @After
    public void dropConfig() {
        // the store outlives the test's app
        MmkvPrefs.getDefault().removeCommit("moment_config_params");
    }

    @Test
    public void aLongArticleAsksForACoverFromTheAlbum() throws Exception {
        MmkvPrefs.getDefault().putStringCommit("moment_config_params", "{\"isRecArt\":1}");
        SubmitMomentActivity page = Robolectric.buildActivity(SubmitMomentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class)).setup().visible().get();
        MomentTestSupport.until(() -> page.findViewById(IdRes2.action_publish).hasOnClickListeners());

        page.findViewById(IdRes2.action_publish).performClick();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        windows.get(windows.size() - 1).findViewById(IdRes2.rl_long_moment).performClick();
        MomentTestSupport.until(() -> page.findViewById(ViewIds.publish_layout) != null);
        ((EditText) page.findViewById(ViewIds.edit_input)).setText("先练补刀，再看小地图。");
        page.findViewById(IdRes2.submit_button).performClick();
        MomentTestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(StringIds.cover_empty), ShadowToast.getTextOfLatestToast());

        page.findViewById(IdRes2.J2).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        MomentTestSupport.withText(menu.getWindow().getDecorView(), "从手机相册选取").performClick();
        MomentTestSupport.until(() -> shadowOf(page).getLastRequestedPermission() != null);

        assertTrue(Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertNull(MomentTestSupport.request(server, "/moment/add"));
    }
}
