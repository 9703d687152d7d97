package com.tencent.native_channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.gamehelper.flutter.FlutterFragmentHostActivity;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A Flutter page calls the app on the native channel of its engine ("module.action"): the call
 * reaches the ChannelHandler registered for the module, and its answer comes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeChannelPluginTest {

    private MethodChannel pageChannel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlutterFragmentHostActivity.class)
                .putExtra("route", "page/detail");
        FlutterFragmentHostActivity host = Robolectric.buildActivity(FlutterFragmentHostActivity.class, intent).setup().get();
        FlutterFragment page = (FlutterFragment) host.getSupportFragmentManager().getFragments().get(0);
        return new MethodChannel(page.getFlutterEngine().getDartExecutor(), "bbe_flutter_proxy_plugin");
    }

    @Test
    public void pageCallReachesPluginAndGetsItsAnswer() {
        List<Object> answers = new ArrayList<>();
        pageChannel().invokeMethod("app.getVersionName", null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answers.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                answers.add("not implemented");
            }
        });
        assertEquals("[1.0]", answers.toString());
    }

    @Test
    public void callOfNoRegisteredModuleIsNotImplemented() {
        boolean[] notImplemented = {false};
        pageChannel().invokeMethod("nosuchmodule.getVersionName", null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
                notImplemented[0] = true;
            }
        });
        assertTrue(notImplemented[0]);
    }
}
