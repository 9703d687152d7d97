package bili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import backend.GameServer;

import com.tencent.gamehelper.netscene.BaseCacheNetScene;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;

import java.util.ArrayList;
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
 * The community contact list's categories: the ones the server lists come back in order with their
 * sort keys, and are what the list reads from the database next time.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactMenuRequestTest {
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
    public void theListedCategoriesAreTheResultAndAreStored() throws Exception {
        JSONObject friends = new JSONObject().put("categoryName", "Friends").put("categoryType", 4)
                .put("categoryId", "friends").put("sortKeys", new JSONArray()
                        .put(new JSONObject().put("id", 2).put("name", "Online first")));
        JSONObject groups = new JSONObject().put("categoryName", "Groups").put("categoryType", 1)
                .put("categoryId", "communityGroups");
        server.reply("/user/contactmenus", 0, 0, "", new JSONObject()
                .put("list", new JSONArray().put(friends).put(groups)));
        final CountDownLatch done = new CountDownLatch(1);
        final List<List<ContactCategory>> heard = new ArrayList<>();
        ContactMenuRequest request = new ContactMenuRequest(42L);
        request.setCallback(new BaseCacheNetScene.ResultCallback<List<ContactCategory>>() {
            @Override
            public void onResult(List<ContactCategory> result) {
                heard.add(result);
                done.countDown();
            }
        });

        SceneCenter.getInstance().sendInBackground(request);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        List<ContactCategory> result = heard.get(0);
        assertEquals(2, result.size());
        assertEquals("friends", result.get(0).categoryId);
        assertEquals(2, result.get(0).getSortItem(0).id);
        List<ContactCategory> stored = ContactCategory.getEntityManager().query(QueryOptions.create()
                .where(QueryBuilder.where("gameId", "=", 1002).and("roleId", "=", 0))
                .orderBy("compareId", false));
        assertEquals(2, stored.size());
        assertEquals("Groups", stored.get(1).categoryName);
        assertEquals(1, stored.get(1).categoryType);
    }
}
