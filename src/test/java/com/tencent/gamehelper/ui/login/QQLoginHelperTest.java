package com.tencent.gamehelper.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QQLoginHelperTest {
    private final List<String> events = new ArrayList<>();
    private QQLoginHelper.LoginInfo signedIn;
    private QQLoginHelper.LoginInfo profile;

    private final QQLoginHelper.LoginCallback callback = new QQLoginHelper.LoginCallback() {
        @Override
        public void onLoginSuccess(QQLoginHelper.LoginInfo info) {
            events.add("success");
            signedIn = info;
        }

        @Override
        public void onUserInfoReady(QQLoginHelper.LoginInfo info) {
            events.add("profile");
            profile = info;
        }

        @Override
        public void onLoginError(int errCode, String errMsg) {
            events.add("error " + errCode);
        }
    };

    @After
    public void tearDown() {
        Tencent.setSignInAccount(null);
    }

    @Test
    public void qqSignInGivesTheAccountThenItsProfile() {
        Tencent.setSignInAccount(new Tencent.Account("openid-7", "token-7", "7776000", "Nick", "https://img.example/7.png"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        QQLoginHelper.login(activity, callback);
        ShadowLooper.idleMainLooper();

        assertEquals("[success, profile]", events.toString());
        assertEquals("openid-7", signedIn.openId);
        assertEquals("token-7", signedIn.accessToken);
        assertEquals("7776000", signedIn.expiresIn);
        assertEquals("Nick", profile.nickname);
        assertEquals("https://img.example/7.png", profile.userIcon);
    }

    @Test
    public void refusedQqSignInEndsInOneError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        QQLoginHelper.login(activity, callback);
        ShadowLooper.idleMainLooper();

        assertEquals("[error " + Tencent.ERROR_NO_ACCOUNT + "]", events.toString());
        assertNull(signedIn);
    }
}
