package com.tencent.gamehelper.ui.moment.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds3;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommended circles page lists each circle the server recommends to the user. */
@RunWith(RobolectricTestRunner.class)
public class RecCircleListActivityTest {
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
    public void theRecommendedCirclesAreListed() throws Exception {
        JSONArray circles = new JSONArray()
                .put(new JSONObject().put("cleId", 301).put("name", "Snipers").put("gameId", 20001))
                .put(new JSONObject().put("cleId", 302).put("name", "Builders").put("gameId", 20001));
        server.reply("/circle/getrecocirclelist", 0, 0, "", circles);

        RecCircleListActivity activity = Robolectric.buildActivity(RecCircleListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(ViewIds3.rec_circle_list_view);
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("42", sent("/circle/getrecocirclelist").params.get("userId"));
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
