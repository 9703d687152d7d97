package com.tencent.gamehelper.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import bili.AccountHelper;
import bili.TestBackend;
import bili.ViewIds3;
import bili.WebViewLauncher;
import bili.WebViewUtil;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.model.Role;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /** Opens url through the app's "webview" route and returns the screen that it started. */
    private static WebViewActivity open(Application app, String url) {
        WebViewLauncher.openUrl(app, url);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ShadowWebView webOf(WebViewActivity activity) {
        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0);
        return Shadows.shadowOf((android.webkit.WebView) fragment.webView.getView());
    }

    @Test
    public void aLocalPageOpensAndItsBridgeOpensTheNextPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start(app, "42");
        String page = "file://" + new File(app.getFilesDir(), "page.html").getPath();
        String next = "file://" + new File(app.getFilesDir(), "next.html").getPath();

        ShadowWebView web = webOf(open(app, page));
        assertEquals(page, web.getLastLoadedUrl());

        // What the page's script does: GameHelper.openNewPage(next).
        ((LocalInterface) web.getJavascriptInterface("GameHelper")).openNewPage(next);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(next, started.getStringExtra("open_url"));
    }

    @Test
    public void aRecreatedPageKeepsItsPageAndBackGoesToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start(app, "42");
        WebViewLauncher.openUrl(app, "file://" + new File(app.getFilesDir(), "page.html").getPath());
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup();

        screen.recreate();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        WebViewActivity activity = screen.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View container = activity.findViewById(ViewIds3.webFragmentContainer);
        assertNotNull(container);
        assertSame(container, page.getView().getParent());
        assertSame(page, activity.backPressHandler);
    }

    @Test
    public void aPageOfAnUntrustedHostCannotCloseTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String page = TestBackend.start(app, "42").url() + "/page.html";

        WebViewActivity activity = open(app, page);
        ((LocalInterface) webOf(activity).getJavascriptInterface("GameHelper")).closeActivity();

        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRolePageGetsTheNicknameOfTheRolesOwnAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start(app, "42");
        Account mine = AccountHelper.getAccountByUin("10001");
        mine.setNickName("Me");
        AccountHelper.saveAccount(mine);
        Account other = new Account();
        other.setUin("888");
        other.setNickName("Bob");
        AccountHelper.saveAccount(other);
        Role role = new Role();
        role.f_uin = "888";
        role.f_gameId = 20001;

        String url = WebViewUtil.buildFinalUrl("file:///sdcard/role.html", role, null, null, false);

        assertTrue(url, url.contains("nickname=Bob"));
    }
}
