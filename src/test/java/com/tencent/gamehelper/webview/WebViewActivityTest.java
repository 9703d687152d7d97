package com.tencent.gamehelper.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import bili.TestBackend;
import bili.WebViewLauncher;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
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
    public void aPageOfAnUntrustedHostCannotCloseTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String page = TestBackend.start(app, "42").url() + "/page.html";

        WebViewActivity activity = open(app, page);
        ((LocalInterface) webOf(activity).getJavascriptInterface("GameHelper")).closeActivity();

        assertFalse(activity.isFinishing());
    }
}
