package com.tencent.gamehelper.ui.moment.circle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import bili.ViewIds3;

import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.storage.CircleShipStorage;
import com.tencent.gamehelper.storage.CircleStorage;

import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The moment tab's circle page for a member of circles: my circles on top, then the circles' moments. */
@RunWith(RobolectricTestRunner.class)
public class CircleMomentFragmentTest extends MomentTestSupport {
    @Test
    public void myCirclesAndTheirMomentsShow() throws Exception {
        JSONArray circles = new JSONArray()
                .put(new JSONObject().put("cleId", 301).put("name", "上分小分队").put("groupId", 9301).put("gameId", 20001).put("newMoNum", 3))
                .put(new JSONObject().put("cleId", 302).put("name", "地图研究所").put("groupId", 9302).put("gameId", 20001));
        MomentTestSupport.myCircles(server, circles);
        server.reply("/moment/recommendmomentlist", 0, 0, "", new JSONObject().put("list", new JSONArray()
                .put(MomentTestSupport.moment(501, 10006, "Eve", "圈子里的第一条动态"))
                .put(MomentTestSupport.moment(502, 10007, "Frank", "地图研究第二弹"))));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CircleMomentFragment()).commitNow();
        View page = activity.getWindow().getDecorView();
        MomentTestSupport.until(() -> MomentTestSupport.withText(page, "地图研究第二弹") != null);

        assertNotNull(MomentTestSupport.withText(page, "上分小分队"));
        assertNotNull(MomentTestSupport.withText(page, "圈子里的第一条动态"));
    }

    @Test
    public void quittingTheLastCircleShowsTheRecommendedCircles() throws Exception {
        MomentTestSupport.myCircles(server, new JSONArray()
                .put(new JSONObject().put("cleId", 301).put("name", "上分小分队").put("groupId", 9301).put("gameId", 20001)));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        CircleMomentFragment fragment = new CircleMomentFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MomentTestSupport.until(() -> MomentTestSupport.withText(activity.getWindow().getDecorView(), "上分小分队") != null);

        // Quitting removes the circle and my membership, each raising its delete event off the main thread
        Thread quit = new Thread(() -> {
            CircleStorage.getInstance().delList(CircleManager.getInstance().getCirclesByUserId(10001, 0));
            CircleShipStorage.getInstance().delList(CircleShipStorage.getInstance().getAllItem());
        });
        quit.start();
        quit.join();
        MomentTestSupport.until(() -> fragment.getChildFragmentManager().findFragmentById(ViewIds3.rec_container) != null);

        assertTrue(fragment.getChildFragmentManager().findFragmentById(ViewIds3.rec_container) instanceof CircleMomentRecFragment);
    }
}
