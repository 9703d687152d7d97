package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.GameServer;

import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scene sent through SceneCenter goes over HTTP to the server stand-in, found through the app's
 * test-environment host setting, and its callback hears the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneCenterTest {
    private static final String CMD = "/game/checknewnews";

    private Application app;
    private GameServer server;

    /** What the scene's callback heard. */
    private static final class Heard implements NetEndListener {
        final CountDownLatch done = new CountDownLatch(1);
        int result;
        int returnCode;
        String msg;
        JSONObject data;

        @Override
        public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData) {
            this.result = errCode;
            this.returnCode = retCode;
            this.msg = msg;
            this.data = data;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("the callback ran", done.await(10, TimeUnit.SECONDS));
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void sceneReachesServerWithParamsAndHeadersAndCallbackGetsData() throws Exception {
        server.reply(CMD, 0, 0, "", new JSONObject().put("hasNewChannels", new JSONArray().put(3).put(5)));
        Heard heard = new Heard();
        CheckNewsScene scene = new CheckNewsScene(20001, 7);
        scene.setCallback(heard);

        SceneCenter.getInstance().sendInBackground(scene);
        heard.await();

        List<GameServer.Received> received = server.received();
        assertEquals(1, received.size());
        GameServer.Received request = received.get(0);
        assertEquals(CMD, request.path);
        assertEquals("20001", request.params.get("gameId"));
        assertEquals("7", request.params.get("buttonId"));
        assertEquals("42", request.params.get("userId"));
        assertEquals("tok", request.params.get("token"));
        assertEquals("android", request.params.get("cSystem"));
        assertTrue(request.header("Gh-Header"), request.header("Gh-Header").startsWith("1-1-"));
        assertTrue(request.header("Gh-Header").endsWith("-42"));

        assertEquals(0, heard.result);
        assertEquals(0, heard.returnCode);
        JSONArray channels = heard.data.getJSONObject("data").getJSONArray("hasNewChannels");
        assertEquals(2, channels.length());
        assertEquals(5, channels.getInt(1));
    }

    @Test
    public void anErrorReplyReachesTheCallbackWithItsCodeAndMessage() throws Exception {
        server.reply(CMD, 0, -30002, "please sign in again", null);
        Heard heard = new Heard();
        CheckNewsScene scene = new CheckNewsScene(20001, 7);
        scene.setCallback(heard);

        SceneCenter.getInstance().sendInBackground(scene);
        heard.await();

        assertEquals(0, heard.result);
        assertEquals(-30002, heard.returnCode);
        assertEquals("please sign in again", heard.msg);
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheCallbackGetsCodeOne() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Heard heard = new Heard();
        CheckNewsScene scene = new CheckNewsScene(20001, 7);
        scene.setCallback(heard);

        SceneCenter.getInstance().sendInBackground(scene);
        heard.await();

        assertEquals(-1, heard.result);
        assertEquals(1, heard.returnCode);
        assertNotNull(heard.msg);
        assertTrue(server.received().isEmpty());
    }

    /** What a builder request's listener heard. */
    private static final class Ended implements RequestResultListener {
        final CountDownLatch done = new CountDownLatch(1);
        boolean succeeded;
        ProtocolResponse response;

        @Override
        public void onRequestSucessed(String cmd, com.tencent.gamehelper.netscene.base.ProtocolRequest request, ProtocolResponse response) {
            this.succeeded = true;
            this.response = response;
            done.countDown();
        }

        @Override
        public void onRequestFailed(String cmd, com.tencent.gamehelper.netscene.base.ProtocolRequest request, ProtocolResponse response) {
            this.response = response;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("the listener ran", done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void aBuiltRequestReachesItsPathAndItsListenerGetsTheData() throws Exception {
        server.reply("/user/setauth", 0, 0, "", true);
        Ended ended = new Ended();

        SceneCenter.getInstance().sendInBackground(new ProtocolRequest.RequestBuilder()
                .setUrl("/user/setauth").addParam("data", "[1]").setListener(ended).build());
        ended.await();

        assertEquals("[1]", server.received().get(0).params.get("data"));
        assertTrue(ended.succeeded);
        assertEquals(Boolean.TRUE, ended.response.getData());
    }

    @Test
    public void aBuiltRequestFailsWithTheReturnCodeOfAnErrorReply() throws Exception {
        server.reply("/user/setauth", 0, -30003, "expired", null);
        Ended ended = new Ended();

        SceneCenter.getInstance().sendInBackground(new ProtocolRequest.RequestBuilder()
                .setUrl("/user/setauth").setListener(ended).build());
        ended.await();

        assertEquals(false, ended.succeeded);
        assertEquals(-30003, ended.response.getErrorCode());
        assertEquals("expired", ended.response.getErrorMsg());
    }

    @Test
    public void aRoleAvatarUploadSendsThePictureAndTheListenerHearsSuccessOnTheMainThread() throws Exception {
        server.reply("/game/addroleavatar", 0, 0, "", new JSONObject().put("url", "http://img/1.png"));
        File picture = File.createTempFile("avatar", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        final List<String> heard = new ArrayList<>();
        AddRoleAvatarRequest uploader = new AddRoleAvatarRequest(app, picture.getPath(), "77");
        uploader.setListener(new DialogActionListener() {
            @Override
            public void onResponse(JSONObject response) {
                heard.add(response.optJSONObject("data").optString("url"));
            }

            @Override
            public void onSuccess() {
                heard.add("success on main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure() {
                heard.add("failure");
            }
        });

        uploader.upload();
        for (int i = 0; i < 400 && heard.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        GameServer.Received request = server.received().get(0);
        assertEquals("77", request.params.get("roleId"));
        assertEquals("AQID", request.params.get("image"));
        assertEquals(Arrays.asList("http://img/1.png", "success on main: true"), heard);
    }
}
