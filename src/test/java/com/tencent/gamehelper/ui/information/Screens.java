package com.tencent.gamehelper.ui.information;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.GameServer;

import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the news screens' job tests share: the texts a screen shows, and what reached the server. */
public final class Screens {
    private Screens() {
    }

    /** The app's start with user 42 signed in and game 20001 chosen; returns the running server. */
    public static GameServer start() throws Exception {
        GameServer server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        game.f_param = "{}";
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        return server;
    }

    /** Closes the server; the current game, kept by a singleton that outlives the test's app, is unset. */
    public static void stop(GameServer server) {
        AccountMgr.getInstance().setCurrentGame(0, false);
        server.close();
    }

    /** The texts shown on the activity's screen once {@code wanted} is among them (waits up to 5 s). */
    public static List<String> textsOnceShown(Activity activity, String wanted) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 400 && !texts.contains(wanted); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The first request sent to {@code path} (waits up to 5 s), or null. */
    public static GameServer.Received sent(GameServer server, String path) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
