package com.tencent.gamehelper.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;

import backend.GameServer;

import bili.EventCenter;
import bili.SdkInitHelper;
import bili.SplashAdCache;
import bili.TestBackend;
import bili.WebViewLauncher;

import com.tencent.gamehelper.nz.R;
import com.tencent.mna.ztsdk.api.ZTSDKApi;
import com.tencent.mna.ztsdk.api.ZTSDKApiForDownload;
import com.tencent.mna.ztsdk.core.ZTSDK;
import com.tencent.mna.ztsdk.install.InstallDialog;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** What a page asks of the app through its bridge objects, one job each. */
@RunWith(RobolectricTestRunner.class)
public class PageBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An offline page (file://, which the app trusts) opened through the "webview" route. */
    private WebViewActivity open(String name) {
        WebViewLauncher.openUrl(app, "file://" + new File(app.getFilesDir(), name).getPath());
        return start(shadowOf(app).getNextStartedActivity());
    }

    private static WebViewActivity start(Intent intent) {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebViewFragment page(WebViewActivity activity) {
        return (WebViewFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static <T> T bridge(WebViewActivity activity, String name) {
        android.webkit.WebView view = (android.webkit.WebView) page(activity).webView.getView();
        return (T) shadowOf(view).getJavascriptInterface(name);
    }

    /** Lets the app's threads and the server work until the page ran a script holding text. */
    private static String waitForScript(String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("X5WebView")) {
                if (item.msg.contains(text)) {
                    return item.msg;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the page ran no script with " + text);
    }

    private static GameServer.Received waitForRequest(GameServer server, String path) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("the server got no " + path);
    }

    @Test
    public void aPageThatClosesHandsItsAnswerToThePageThatOpenedIt() throws Exception {
        TestBackend.start(app, "42");
        // the event center's thread quits with the test that made it; each test has its own
        Field events = EventCenter.class.getDeclaredField("INSTANCE");
        events.setAccessible(true);
        events.set(null, null);
        WebViewActivity first = open("first.html");
        ((LocalInterface) bridge(first, "GameHelper")).openNewPage("file://" + new File(app.getFilesDir(), "second.html").getPath());
        shadowOf(Looper.getMainLooper()).idle();
        WebViewActivity second = start(shadowOf(app).getNextStartedActivity());

        ((LocalInterface) bridge(second, "GameHelper")).closeWebPage("onSecondClosed", "done");

        assertTrue(second.isFinishing());
        waitForScript("onSecondClosed('done')");
    }

    @Test
    public void theShareSheetsQqItemSharesToQq() throws Exception {
        TestBackend.start(app, "42");
        // as the app's start (AppInitializer2) registers the share sheet's items; QQ is installed
        bili.ShareActions.registerShareActions(app);
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        shadowOf(app.getPackageManager()).installPackage(qq);
        WebViewActivity activity = open("share.html");
        ((CommonApi) bridge(activity, "GameHelper")).shareWebPage("周末活动", "一起来玩", "", "https://act.qq.com/a.html", "4,3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, sheet.getMeasuredWidth(), sheet.getMeasuredHeight());
        ArrayList<View> items = new ArrayList<>();
        sheet.findViewsWithText(items, app.getString(R.string.share_qq_text), View.FIND_VIEWS_WITH_TEXT);
        ((View) items.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("Tencent").get(0).msg.startsWith("shareToQQ"));
    }

    @Test
    public void anOrderGoesToThePayServerAtTheTestHost() throws Exception {
        GameServer server = TestBackend.start(app, "42");
        server.reply("/bang/app/appPay/ajax/createOrder", new JSONObject().put("res", 0));

        bili.SceneCenter.getInstance().sendInBackground(new bili.CreateOrderScene(3001, 2, 600, null));

        assertEquals("3001", waitForRequest(server, "/bang/app/appPay/ajax/createOrder").params.get("goodsId"));
    }

    @Test
    public void aPagesDownloadIsFetchedAndReported() throws Exception {
        GameServer server = TestBackend.start(app, "42");
        server.serve("/apk/game.apk", new byte[4096]);
        ZTSDKApi.init(app, 2, null, false);
        WebViewActivity activity = open("game.html");

        ((CommonApi) bridge(activity, "GameHelper")).startDownloadApkOrGetState(new JSONObject()
                .put("andDown", server.url() + "/apk/game.apk").put("andPkg", "com.example.game").toString(), "onDownload");

        assertTrue(waitForScript("\"returnCode\":5").contains("\"totalSize\":4096"));
        ZTSDKApiForDownload.deleteTask(ZTSDKApi.getTaskByDownloadURL(server.url() + "/apk/game.apk").getDownloadID(), null, true);
    }

    @Test
    public void aDownloadWithoutAnAddressIsReportedAsAnError() throws Exception {
        TestBackend.start(app, "42");
        CommonApi page = bridge(open("game.html"), "GameHelper");

        page.startDownloadApkOrGetState("{\"andPkg\":\"com.example.game\"}", "onDownload");

        assertTrue(waitForScript("onDownload").contains("\"returnCode\":-1"));
    }

    @Test
    public void aDownloadedGameGoesToTheInstallerAndTheInstallIsReported() throws Exception {
        GameServer server = TestBackend.start(app, "42");
        server.serve("/apk/install.apk", new byte[4096]);
        SdkInitHelper.initSdks();
        for (int i = 0; i < 800 && ZTSDK.INSTANCE.getContext() == null; i++) {
            Thread.sleep(25);
        }
        CommonApi page = bridge(open("install.html"), "GameHelper");
        String game = new JSONObject().put("andDown", server.url() + "/apk/install.apk").put("andPkg", "com.example.install").toString();
        page.startDownloadApkOrGetState(game, "onDownload");
        waitForScript("\"returnCode\":5");

        page.installApk(game);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(InstallDialog.class.getName(), installer.getComponent().getClassName());
        Robolectric.buildActivity(InstallDialog.class, installer).setup();

        for (int i = 0; i < 800 && ShadowLog.getLogsForTag("TDataMaster").stream().noneMatch(l -> l.msg.contains("ztsdk_event_install")); i++) {
            Thread.sleep(25);
        }
        assertTrue(ShadowLog.getLogsForTag("TDataMaster").stream().anyMatch(l -> l.msg.contains("ztsdk_event_install")));
        ZTSDKApiForDownload.deleteTask(ZTSDKApi.getTaskByDownloadURL(server.url() + "/apk/install.apk").getDownloadID(), null, true);
    }

    @Test
    public void anInstalledAppWithoutALauncherScreenIsNotStarted() throws Exception {
        TestBackend.start(app, "42");
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        CommonApi page = bridge(open("game.html"), "GameHelper");

        assertEquals("false", page.startUpApp("com.example.game"));
    }

    @Test
    public void aPageReadsWhatItWroteToItsCookies() throws Exception {
        TestBackend.start(app, "42");
        LocalInterface page = bridge(open("role.html"), "GameHelper");

        page.writeCookie("{\"key\":\"act_step\",\"value\":\"3\"}");
        page.readCookie("{\"key\":\"act_step\",\"callback\":\"onCookie\"}");

        assertTrue(waitForScript("onCookie").contains("\"value\":\"3\""));
    }

    @Test
    public void aPagesEncryptedPostGoesToItsAddress() throws Exception {
        GameServer server = TestBackend.start(app, "42");
        server.reply("/act/encrypted", 0, 0, "", new JSONObject().put("step", 3));
        CommonApi page = bridge(open("place.html"), "GameHelper");

        page.postEncrypt("{\"step\":2}", server.url() + "/act/encrypted", "onEncrypted", 0);

        waitForRequest(server, "/act/encrypted");
        String script = waitForScript("onEncrypted");
        String answer = script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')).replace("\\n", "");
        assertEquals(3, new JSONObject(new String(Base64.decode(answer, Base64.URL_SAFE))).getJSONObject("data").getInt("step"));
    }

    @Test
    public void aPageFollowsAUser() throws Exception {
        GameServer server = TestBackend.start(app, "42");
        server.reply("/user/addfriend", 0, 0, "", new JSONObject());
        JsCommonApi page = bridge(open("column.html"), "JsCommonApi");

        page.followUser("{\"userId\":\"10002\",\"follow\":1,\"fromType\":1,\"fromId\":\"3002\",\"callbackFollow\":\"onFollow\"}");

        waitForRequest(server, "/user/addfriend");
        waitForScript("onFollow()");
    }

    @Test
    public void aPageSetsTheAssistantSwitchesItReadsBack() throws Exception {
        TestBackend.start(app, "42");
        LocalInterface page = bridge(open("assist.html"), "GameHelper");

        page.setAuxiliarySwitch("game_player_info", true);
        page.updateAuxiliaryPermStatus("bind_startup_enable", true);

        assertTrue(page.getAuxiliarySwitch("game_player_info"));
        assertTrue(page.getAuxliaryPermStatus("bind_startup_enable"));
        assertFalse(page.getAuxiliarySwitch("reject_phone"));
    }

    @Test
    public void aPartnerAppsLinkAsksBeforeLeavingTheApp() throws Exception {
        TestBackend.start(app, "42");
        SplashAdCache.getInstance().putStringSet("PARTNER_SCHEME", Collections.singleton("partnerapp://"));
        WebViewActivity activity = open("partner.html");
        WebView web = page(activity).webView;

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "partnerapp://video/9001"));
        shadowOf(Looper.getMainLooper()).idle();

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("open_outer_scheme");
        assertNotNull(dialog);
    }
}
