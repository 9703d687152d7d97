package com.tencent.gamehelper.ui.moment.circle;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;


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
}
