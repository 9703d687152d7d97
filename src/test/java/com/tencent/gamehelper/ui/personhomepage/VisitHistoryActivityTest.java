package com.tencent.gamehelper.ui.personhomepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import backend.GameServer;

import bili.IdRes;
import bili.TestBackend;

import com.tencent.gamehelper.model.AppContact;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who visited my page: the visitors the server names are listed. */
@RunWith(RobolectricTestRunner.class)
public class VisitHistoryActivityTest {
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
    public void listsMyVisitors() throws Exception {
        JSONArray visitors = new JSONArray().put(new JSONObject().put("userId", 7).put("nickname", "Ann").put("visitTime", "1700000000"));
        server.reply("/user/visithistory", 0, 0, "", new JSONObject().put("list", visitors).put("lastIndex", 0));
        Activity home = Robolectric.setupActivity(Activity.class);
        VisitHistoryActivity.startWithoutCle(home, 42, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        VisitHistoryActivity activity = Robolectric.buildActivity(VisitHistoryActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(IdRes.visit_history_list);

        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Ann", ((AppContact) list.getAdapter().getItem(0)).f_nickname);
        assertEquals("42", server.received().get(0).params.get("userId"));
    }
}
