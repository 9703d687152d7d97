package com.tencent.gamehelper.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import backend.GameServer;

import bili.TestBackend;

import com.tencent.gamehelper.ui.information.InformationCommentActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a Flutter page's Dart side asks of the app on its channel: numbers arrive as the codec
 * carries Dart's int (Integer while it fits), lists as lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the "flutter_host" page of route and sends method with arguments on its channel. */
    private Object[] call(String method, Object arguments) {
        Intent intent = new Intent(app, FlutterFragmentHostActivity.class).putExtra("route", "battle/report");
        FlutterFragmentHostActivity page = Robolectric.buildActivity(FlutterFragmentHostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = page.getSupportFragmentManager().getFragments().get(0);
        Object[] answer = new Object[1];
        new MethodChannel(((FlutterFragment) fragment).getFlutterEngine().getDartExecutor(), "bbe_flutter_proxy_plugin")
                .invokeMethod(method, arguments, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result != null ? result : "no value";
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answer[0] = "error " + code + " " + message;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "not implemented";
                    }
                });
        return answer;
    }

    private static void waitFor(Object[] answer) throws InterruptedException {
        for (int i = 0; answer[0] == null && i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    @Test
    public void aFlutterPageFollowsAUserItNamesByNumber() throws Exception {
        GameServer server = TestBackend.start(app, "42");
        server.reply("/user/addfriend", 0, 0, "", new JSONObject());
        Map<String, Object> args = new HashMap<>();
        args.put("userId", 10002);
        args.put("fromType", 1);
        args.put("fromId", 9001);

        Object[] answer = call("CommonBiz.addFriend", args);
        waitFor(answer);

        assertEquals(0, ((Map<?, ?>) answer[0]).get("code"));
        String friend = null;
        for (GameServer.Received sent : server.received()) {
            friend = sent.path.equals("/user/addfriend") ? sent.params.get("friendUserId") : friend;
        }
        assertEquals("10002", friend);
    }

    @Test
    public void aNewCommentsIdBeyondIntComesBackWhole() throws Exception {
        GameServer server = TestBackend.start(app, "42");
        server.reply("/moment/addcomment", 0, 0, "", new JSONObject().put("commentId", 8589934593L));
        Map<String, Object> args = new HashMap<>();
        args.put("momentId", 7001);
        args.put("content", "打得好");
        args.put("links", "");
        args.put("rootCommentId", 0);
        args.put("replyComment", "");
        args.put("isThirdReply", false);
        args.put("gameId", 20001);

        Object[] answer = call("CommonBiz.addMomentComment", args);
        waitFor(answer);

        assertEquals(8589934593L, ((Number) ((Map<?, ?>) answer[0]).get("commentId")).longValue());
    }

    @Test
    public void aPageBeginWithAnEmptyParamIsReported() throws Exception {
        TestBackend.start(app, "42");
        Map<String, Object> params = new HashMap<>();
        params.put("page", "report");
        params.put("from", null);
        Map<String, Object> args = new HashMap<>();
        args.put("eventId", "30001");
        args.put("modId", "400");
        args.put("params", params);

        assertEquals("no value", call("mta.trackPageBegin", args)[0]);
    }

    @Test
    public void aCircleAdminsBanIsAnswered() throws Exception {
        TestBackend.start(app, "42");
        Map<String, Object> args = new HashMap<>();
        args.put("friendUserId", 10003);
        args.put("cleId", 601);
        args.put("type", 4);

        Object[] answer = call("CommonBiz.circleAdminBanUser", args);
        waitFor(answer);

        assertEquals("no value", answer[0]);
    }

    @Test
    public void aFlutterPageOpensAUsersHomePage() throws Exception {
        TestBackend.start(app, "42");
        Map<String, Object> args = new HashMap<>();
        args.put("userId", 10002);

        call("localRouter.openUserHomePage", args);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aFlutterPageOpensAWeaponsCommentList() throws Exception {
        TestBackend.start(app, "42");
        Map<String, Object> args = new HashMap<>();
        args.put("iInfoId", "3001");
        args.put("weaponId", "77");

        call("cfgame.openWeaponCommentList", args);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InformationCommentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(77L, started.getLongExtra("weaponId", 0));
    }

    @Test
    public void aFlutterPagesRequestGetsTheServersData() throws Exception {
        GameServer server = TestBackend.start(app, "42");
        server.reply("/game/getgameclock", 0, 0, "", new JSONObject().put("step", 2));
        Map<String, Object> args = new HashMap<>();
        args.put("cmd", "/game/getgameclock");
        args.put("params", new HashMap<String, Object>());
        args.put("seqNo", 1);

        Object[] answer = call("networkEngine.sendRequest", args);
        waitFor(answer);

        assertEquals(2, new JSONObject(String.valueOf(((Map<?, ?>) answer[0]).get("data"))).getInt("step"));
    }

    @Test
    public void aFlutterPageReadsTheSignedInUserAndWhatItStored() throws Exception {
        TestBackend.start(app, "42");
        Map<String, Object> stored = new HashMap<>();
        stored.put("key", "flutter_last_tab");
        stored.put("value", "battle");
        call("game.setMMKVString", stored);

        assertEquals("42", call("account.getCurrentUserId", null)[0]);
        assertEquals("battle", call("game.getMMKVString", Collections.singletonMap("key", "flutter_last_tab"))[0]);
    }
}
