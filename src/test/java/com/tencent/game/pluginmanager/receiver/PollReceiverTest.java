package com.tencent.game.pluginmanager.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A poll broadcast makes the app ask the game for its state; other actions are ignored. */
@RunWith(RobolectricTestRunner.class)
public class PollReceiverTest {

    private List<Intent> sent(Application app) {
        return Shadows.shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void aPollAsksTheGameForItsState() {
        Application app = RuntimeEnvironment.getApplication();
        int before = sent(app).size();
        new PollReceiver().onReceive(app, new Intent("com.tencent.gamehelper.smoba.poll_action").putExtra("game_id", "20001"));

        Intent query = sent(app).get(sent(app).size() - 1);
        assertEquals(before + 1, sent(app).size());
        assertEquals("com.tencent.tgp.wzry.gameplugin.msg", query.getAction());
        assertEquals("com.tencent.tmgp.sgame", query.getPackage());
        assertEquals("query_game_state", query.getStringExtra("cmd"));
        assertEquals("20001", query.getStringExtra("param"));
    }

    @Test
    public void anotherActionSendsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        int before = sent(app).size();
        new PollReceiver().onReceive(app, new Intent("some.other.action"));
        assertTrue(sent(app).size() == before);
    }
}
