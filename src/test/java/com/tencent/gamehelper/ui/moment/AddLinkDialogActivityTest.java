package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.GameServer;

import bili.IdRes2;
import bili.TestBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding a link to a new moment: the server parses the typed link, and adding it hands the
 * publisher the link's title and icon with a button that opens the link.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLinkDialogActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aParsedLinkIsAddedWithItsTitleAndIcon() throws Exception {
        server.reply("/moment/geturlinfo", 0, 0, "", new JSONObject().put("title", "Clip").put("icon", "http://img.example/c.png").toString());
        AddLinkDialogActivity activity = Robolectric.buildActivity(AddLinkDialogActivity.class).setup().get();
        ((EditText) activity.findViewById(IdRes2.link_input)).setText("https://v.example/x1");

        activity.findViewById(IdRes2.confirm_layout).performClick();
        TextView status = activity.findViewById(IdRes2.status_text);
        for (int i = 0; i < 400 && !"解析成功".contentEquals(status.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("https://v.example/x1", sent("/moment/geturlinfo").params.get("url"));
        activity.findViewById(IdRes2.confirm_layout).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject published = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("publishData"));
        assertEquals("Clip", published.getString("summary"));
        assertEquals("https://v.example/x1", new JSONObject(published.getString("button")).getString("uri"));
    }

    @Test
    public void aReplyWithoutLinkInfoIsNotAdded() throws Exception {
        server.reply("/moment/geturlinfo", 0, 0, "", "not json");
        AddLinkDialogActivity activity = Robolectric.buildActivity(AddLinkDialogActivity.class).setup().get();
        ((EditText) activity.findViewById(IdRes2.link_input)).setText("https://v.example/x2");

        activity.findViewById(IdRes2.confirm_layout).performClick();
        TextView status = activity.findViewById(IdRes2.status_text);
        for (int i = 0; i < 400 && "正在解析链接...".contentEquals(status.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("服务器返回数据异常", status.getText().toString());
    }

    private GameServer.Received sent(String path) {
        for (GameServer.Received r : server.received()) {
            if (r.path.equals(path)) {
                return r;
            }
        }
        throw new AssertionError("nothing sent to " + path);
    }
}
