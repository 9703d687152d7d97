package com.tencent.gamehelper.ui.alarm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import bili.ServerUrl;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.webview.WebViewActivity;
import com.tencent.smtt.sdk.WebView;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlarmWebviewFragmentTest {

    @Test
    public void theAlarmPageOpensThroughTheServersJumpAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestBackend.start(app, "42");
        String alarmPage = "https://alarm.example.com/main?game=lol";
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("alarm_main_url", alarmPage);
        WebViewActivity host = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        AlarmWebviewFragment fragment = new AlarmWebviewFragment();
        host.getSupportFragmentManager().beginTransaction().replace(ViewIds3.webFragmentContainer, fragment).commitNow();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        String expected = ServerUrl.getUrl() + "/alarm/jump?account=&url=" + URLEncoder.encode(alarmPage + "&account=", "UTF-8");
        WebView web = ReflectionHelpers.getField(fragment, "webView");
        assertEquals(expected, Shadows.shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }
}
