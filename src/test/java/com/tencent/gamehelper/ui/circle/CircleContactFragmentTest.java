package com.tencent.gamehelper.ui.circle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import bili.EventCenter;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.ui.contact.CircleContactFragment;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message tab's circle page: my circles from /circle/mylist, a row each. */
@RunWith(RobolectricTestRunner.class)
public class CircleContactFragmentTest extends MomentTestSupport {
    @Test
    public void myCirclesAreListed() throws Exception {
        JSONArray circles = new JSONArray()
                .put(new JSONObject().put("cleId", 301).put("name", "上分小分队").put("groupId", 9301).put("userNum", "128").put("gameId", 20001))
                .put(new JSONObject().put("cleId", 302).put("name", "地图研究所").put("groupId", 9302).put("userNum", "64").put("gameId", 20001));
        MomentTestSupport.myCircles(server, circles);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, CircleContactFragment.newInstance()).commitNow();
        View page = activity.getWindow().getDecorView();
        MomentTestSupport.until(() -> MomentTestSupport.withText(page, "地图研究所") != null);

        assertNotNull(MomentTestSupport.withText(page, "上分小分队"));
    }

    @Test
    public void aRemovedPageNoLongerListensForCircleChanges() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        CircleContactFragment page = CircleContactFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        assertFalse(EventCenter.getInstance().removeObserver(EventId.ON_STG_CIRCLE_ADD, page));
    }
}
