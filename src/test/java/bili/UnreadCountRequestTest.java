package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.storage.MomentPersonalStorage;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user's moment profile (read when the moment publisher or a home page background opens): what
 * the server answers is kept for that user, where the publish page reads its options.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreadCountRequestTest extends TestBackend {
    @Test
    public void theProfileIsKeptForTheUser() throws Exception {
        server.reply("/moment/userinfo", 0, 0, "", new JSONObject()
                .put("nickname", "Ann").put("bgPic", "http://bg/1").put("option", new JSONObject().put("tag", 1)));
        final CountDownLatch done = new CountDownLatch(1);
        UnreadCountRequest request = new UnreadCountRequest(42L, 42L, 20001, 0);
        request.setCallback((errCode, retCode, msg, data, userData) -> done.countDown());

        SceneCenter.getInstance().sendInBackground(request);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals("20001", server.received().get(0).params.get("gameId"));
        List<MomentPersonalData> saved = MomentPersonalStorage.getInstance().getSelectItemList("f_userId = ?", new String[]{"42"});
        assertEquals(1, saved.size());
        assertEquals("Ann", saved.get(0).f_name);
        assertEquals("http://bg/1", saved.get(0).f_background);
        assertEquals("{\"tag\":1}", saved.get(0).f_publishOption);
    }
}
