package com.tencent.gamehelper.ui.personhomepage.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import backend.GameServer;
import bili.TestBackend;

import bili.ViewIds3;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.storage.AppContactStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Editing one's nickname: the edit page sends the profile to the server and the stored contact follows. */
@RunWith(RobolectricTestRunner.class)
public class EditNameFragmentTest {
    private static final String CMD = "/user/editprofile";
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "10001");

        AppContact me = new AppContact();
        me.f_userId = 10001;
        me.f_nickname = "Old";
        me.f_sex = 1;
        me.f_signature = "hello";
        AppContactStorage.getInstance().addOrUpdate(me);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private FragmentActivity openPage(EditNameFragment page) {
        Intent intent = new Intent()
                .putExtra("nickname", "Old").putExtra("sex", 1).putExtra("signature", "hello");
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class, intent).setup();
        FragmentActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }

    private static void waitFor(FragmentActivity activity) throws InterruptedException {
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewNameIsSentAndStoredAndThePageCloses() throws Exception {
        server.reply(CMD, 0, 0, "", null);
        EditNameFragment page = new EditNameFragment();
        FragmentActivity activity = openPage(page);
        ((EditText) page.getView().findViewById(ViewIds3.name_input)).setText("New");

        page.save();
        waitFor(activity);

        assertTrue(activity.isFinishing());
        assertEquals(1, server.received().size());
        GameServer.Received request = server.received().get(0);
        assertEquals(CMD, request.path);
        assertEquals("New", request.params.get("nickname"));
        assertEquals("1", request.params.get("sex"));
        assertEquals("hello", request.params.get("signature"));
        assertEquals("New", AppContactManager.getInstance().getAppContact(10001).f_nickname);
    }

    @Test
    public void aRefusedEditKeepsThePageOpenAndTheOldName() throws Exception {
        server.reply(CMD, 0, -1, "too long", null);
        EditNameFragment page = new EditNameFragment();
        FragmentActivity activity = openPage(page);
        ((EditText) page.getView().findViewById(ViewIds3.name_input)).setText("New");

        page.save();
        for (int i = 0; i < 400 && server.received().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(false, activity.isFinishing());
        assertEquals("Old", AppContactManager.getInstance().getAppContact(10001).f_nickname);
    }

    @Test
    public void anUnchangedNameSendsNothing() throws Exception {
        EditNameFragment page = new EditNameFragment();
        FragmentActivity activity = openPage(page);

        page.save();

        assertTrue(activity.isFinishing());
        assertEquals(0, server.received().size());
    }
}
