package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import backend.GameServer;

import bili.IdRes2;
import bili.MmkvPrefs;
import bili.TestBackend;

import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.im.IMCoreServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first screen: the privacy statement comes first; agreeing keeps the choice and leads a
 * signed-out user to the login screen, declining closes the app; once signed in, the area choice
 * opens once, when the launch has the user's games and roles.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static View privacyButton(WelcomeActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tgt_privacy_statement_dialog");
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void agreeingToThePrivacyStatementLeadsToLogin() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        privacyButton(activity, IdRes2.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MmkvPrefs.getDefault().getBooleanOr("_PrivacyStatement_1", false));
    }

    @Test
    public void decliningThePrivacyStatementClosesTheApp() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        privacyButton(activity, IdRes2.cancel_button).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAreaChoiceOpensOnceAfterSignIn() throws Exception {
        MmkvPrefs.getDefault().putBooleanCommit("_PrivacyStatement_1", true);
        // the IM service hands its binder to the app when it is bound, as on a device
        IMCoreServer im = Robolectric.buildService(IMCoreServer.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), IMCoreServer.class), im.onBind(new Intent()));
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // what the login screen leaves: a signed-in user, whose games and roles the server has
        GameServer server = TestBackend.start(RuntimeEnvironment.getApplication(), "10001");
        server.reply("/user/getuserinfo", 0, 0, "", new JSONObject("{\"userId\":10001,\"nickname\":\"Nick\"}"));
        server.reply("/user/alluin", 0, 0, "", new JSONArray("[{\"gameId\":20001,\"uin\":\"10001\",\"isMainUin\":true}]"));
        server.reply("/game/setting", 0, 0, "", new JSONObject("{\"currentGameId\":20001,\"myGameIds\":[20001],"
                + "\"games\":[{\"id\":20001,\"name\":\"GameM\",\"role\":true,\"menu\":true}]}"));
        server.reply("/game/rolelist", 0, 0, "", new JSONObject("{\"20001\":[{\"roleId\":5001,\"gameId\":20001,"
                + "\"roleName\":\"RoleA\",\"isMainRole\":true}]}"));

        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent());

        int areaChoices = 0;
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                areaChoices += SelectAreaActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
            }
            Thread.sleep(50);
        }
        assertEquals(1, areaChoices);
        server.close();
        MmkvPrefs.getDefault().putBooleanCommit("_PrivacyStatement_1", false);
    }
}
