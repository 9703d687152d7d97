package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.GameServer;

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
 * A news channel with new events loads its league header from the server: a tab per stage with
 * the stage's matches, and the tab to open first.
 */
@RunWith(RobolectricTestRunner.class)
public class LeagueNavigationLoaderTest {
    private static final String CMD = "/game/geteventnavigation";

    private GameServer server;
    private final CountDownLatch done = new CountDownLatch(1);
    private List<ChartEvent> tabs;
    private int current;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theHeaderGetsOneTabPerStageWithItsMatches() throws Exception {
        JSONObject live = new JSONObject().put("mId", 7).put("status", 1).put("namea", "A").put("nameb", "B");
        JSONObject over = new JSONObject().put("mId", 8).put("status", 2).put("scorea", 3).put("scoreb", 1);
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("stageName", "小组赛").put("eventName", "春季赛")
                        .put("list", new JSONArray().put(live).put(over)))
                .put(new JSONObject().put("stageName", "决赛").put("eventName", "春季赛"));
        server.reply(CMD, 0, 0, "", new JSONObject().put("list", list).put("curIndex", 1));

        LeagueNavigationLoader.load((loaded, index) -> {
            tabs = loaded;
            current = index;
            done.countDown();
        });
        assertTrue("the header was told", done.await(10, TimeUnit.SECONDS));

        assertEquals("42", server.received().get(0).params.get("userId"));
        assertEquals(2, tabs.size());
        assertEquals("小组赛", tabs.get(0).stageName);
        assertEquals(2, tabs.get(0).mList.size());
        assertEquals("B", tabs.get(0).mList.get(0).teambName);
        assertEquals(3, tabs.get(0).mList.get(1).teamaScore);
        assertTrue(tabs.get(1).mList.isEmpty());
        assertEquals(1, current);
    }

    @Test
    public void aFailedRequestLeavesTheHeaderAsItIs() throws Exception {
        server.reply(CMD, 0, -1, "busy", null);

        LeagueNavigationLoader.load((loaded, index) -> done.countDown());

        assertFalse(done.await(2, TimeUnit.SECONDS));
        assertEquals(1, server.received().size());
    }
}
