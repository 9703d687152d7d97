package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds3;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Folding strangers' sessions: the switch is kept on the server as the user's strangerMessageBox setting. */
@RunWith(RobolectricTestRunner.class)
public class MsgFolderSetActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void foldingStrangersIsSentToTheServer() throws Exception {
        server.reply("/user/getconfig", 0, 0, "", new JSONObject());
        server.reply("/user/setconfig", 0, 0, "", new JSONObject());
        MsgFolderSetActivity activity = Robolectric.buildActivity(MsgFolderSetActivity.class).setup().visible().get();
        ListView list = activity.findViewById(ViewIds3.FOLDER_LIST);
        shadowOf(Looper.getMainLooper()).idle();

        ((CheckBox) list.getChildAt(0).findViewById(ViewIds3.FOLDER_SWITCH)).performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(100);
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/user/setconfig") ? r : sent;
            }
        }
        assertEquals("1", sent.params.get("strangerMessageBox"));
        assertEquals("42", sent.params.get("userId"));
    }

    @Test
    public void aRefusedFoldingPutsTheSwitchBack() throws Exception {
        server.reply("/user/getconfig", 0, 0, "", new JSONObject());
        server.reply("/user/setconfig", 0, 1, "refused", new JSONObject());
        MsgFolderSetActivity activity = Robolectric.buildActivity(MsgFolderSetActivity.class).setup().visible().get();
        ListView list = activity.findViewById(ViewIds3.FOLDER_LIST);
        shadowOf(Looper.getMainLooper()).idle();
        boolean before = folderSwitch(list).isChecked();

        folderSwitch(list).performClick();

        for (int i = 0; i < 100 && folderSwitch(list).isChecked() != before; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before, folderSwitch(list).isChecked());
    }

    private static CheckBox folderSwitch(ListView list) {
        return (CheckBox) list.getChildAt(0).findViewById(ViewIds3.FOLDER_SWITCH);
    }
}
