package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import backend.GameServer;
import bili.TestBackend;

import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommended moments page asks the server for its tag's feeds and lists what comes back. */
@RunWith(RobolectricTestRunner.class)
public class CFRecommendMomentFragmentTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "10001");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theFeedsTheServerSendsAreListed() throws Exception {
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("momentId", 11).put("userId", 7).put("text", "first"))
                .put(new JSONObject().put("momentId", 12).put("userId", 8).put("text", "second"));
        server.reply("/moment/squaretagmoments", 0, 0, "", new JSONObject().put("list", list).put("hasMore", 1));

        CFRecommendMomentFragment page = new CFRecommendMomentFragment();
        Bundle args = new Bundle();
        args.putLong("tagId", 5);
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        FocusMomentRecyclerAdapter adapter = page.recommendAdapter;
        for (int i = 0; i < 400 && feeds(adapter) < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(server.received().stream().anyMatch(r -> r.path.equals("/moment/squaretagmoments")));
        assertTrue(adapter instanceof CFRecommendMomentRecyclerAdapter);
        assertEquals(2, feeds(adapter));
    }

    /** How many feed rows the list holds (kind 1), leaving out the header and loading rows. */
    private static int feeds(FocusMomentRecyclerAdapter adapter) {
        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemKind(i) == 1) {
                count++;
            }
        }
        return count;
    }
}
