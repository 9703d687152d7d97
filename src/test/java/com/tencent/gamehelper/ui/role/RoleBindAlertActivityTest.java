package com.tencent.gamehelper.ui.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import bili.ButtonRegistry;
import bili.IdRes3;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.StorageTestDb;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.view.CustomDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/** A function that needs a role, tapped for a game without one, asks to bind a role and leads to role management. */
@RunWith(RobolectricTestRunner.class)
public class RoleBindAlertActivityTest {

    @Test
    public void aFunctionNeedingARoleAsksToBindOne() throws Exception {
        StorageTestDb.open();
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_gameName = "GameM";
        game.f_role = true;
        GameStorage.getInstance().addOrUpdate(game);
        Activity home = Robolectric.setupActivity(Activity.class);

        ButtonRegistry.handleFunction(home, new JSONObject().put("type", 10005).put("name", "赛事")
                .put("uri", "com.tencent.gamehelper.ui.league.GameLeagueActivity"), game);

        Intent alert = shadowOf(home).getNextStartedActivity();
        assertEquals(RoleBindAlertActivity.class.getName(), alert.getComponent().getClassName());
        RoleBindAlertActivity activity = Robolectric.buildActivity(RoleBindAlertActivity.class, alert).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialogFragment dialog = (CustomDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bind_role");
        dialog.getDialog().findViewById(IdRes3.confirm_button).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountManageActivity2.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSecondLaunchWhileThePromptIsOpenStartsNoOtherPrompt() {
        StorageTestDb.open();
        Activity home = Robolectric.setupActivity(Activity.class);
        RoleBindAlertActivity.launch(home, 20002);
        Intent alert = shadowOf(home).getNextStartedActivity();
        ActivityController<RoleBindAlertActivity> prompt = Robolectric.buildActivity(RoleBindAlertActivity.class, alert).setup();
        shadowOf(Looper.getMainLooper()).idle();

        RoleBindAlertActivity.launch(home, 20002);

        assertNull(shadowOf(home).getNextStartedActivity());
        prompt.destroy();
    }
}
