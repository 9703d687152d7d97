package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.GameServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A news channel asks for a page of its feed, naming where the channel sits among the tabs and
 * the videos it has already shown, so the server leaves those out.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedRequestTest extends TestBackend {
    @Test
    public void aFeedPageNamesTheChannelPageAndShownVideos() throws Exception {
        server.reply("/game/channelinfolist", 0, 0, "", new JSONObject().put("list", new JSONArray()));
        CountDownLatch done = new CountDownLatch(1);
        VideoFeedRequest request = new VideoFeedRequest(20001, 12L, 2, 1, 0, 300, "", "video", 0L);
        request.setShownVideoIds("3|7|");
        request.setCallback((result, code, msg, data, extra) -> done.countDown());

        SceneCenter.getInstance().sendInBackground(request);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        GameServer.Received received = server.received().get(0);
        assertEquals("12", received.params.get("channelId"));
        assertEquals("2", received.params.get("page"));
        assertEquals("video", received.params.get("channelType"));
        assertEquals("3|7|", received.params.get("showedVids"));
        assertEquals(null, received.params.get("parentChannelId"));
    }
}
