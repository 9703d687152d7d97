package com.tencent.gamehelper.ui.personhomepage.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.IdRes3;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile editor as the profile screen opens it: type 2 edits the signature, saved from the title bar. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "10001");
        AppContact me = new AppContact();
        me.f_userId = 10001;
        me.f_nickname = "Nick";
        me.f_sex = 1;
        me.f_signature = "hello";
        AppContactStorage.getInstance().addOrUpdate(me);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theSignatureEditorSavesFromTheTitleBar() throws Exception {
        server.reply("/user/editprofile", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("title", "修改签名").putExtra("type", 2)
                .putExtra("nickname", "Nick").putExtra("sex", 1).putExtra("signature", "hello");
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().visible().get();

        ((EditText) activity.findViewById(ViewIds3.signature_input)).setText("今晚八点上线");
        activity.findViewById(IdRes3.function_text).performClick();
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        GameServer.Received sent = null;
        for (GameServer.Received r : server.received()) {
            sent = r.path.equals("/user/editprofile") ? r : sent;
        }
        assertEquals("今晚八点上线", sent.params.get("signature"));
        assertEquals("Nick", sent.params.get("nickname"));
        assertEquals("今晚八点上线", AppContactManager.getInstance().getAppContact(10001).f_signature);
    }
}
