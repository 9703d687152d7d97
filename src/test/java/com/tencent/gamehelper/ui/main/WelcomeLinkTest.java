package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import bili.SplashAdCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link in the app's scheme opens the app, which keeps it for MainActivity's scheme handler; other schemes are not kept. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeLinkTest {

    private static void openWith(String link) {
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    @Test
    public void aLinkInTheAppsSchemeIsKeptForTheMainScreen() {
        String link = "gamehelper://open?action=20002&url=https://act.qq.com/a.html";
        openWith("otherapp://open?action=20002&url=https://act.qq.com/b.html");
        assertEquals("", SplashAdCache.getInstance().getString("KEY_START_APP_FROM_BROWSWER_CONFIG"));

        openWith(link);

        assertEquals(link, SplashAdCache.getInstance().getString("KEY_START_APP_FROM_BROWSWER_CONFIG"));
    }
}
