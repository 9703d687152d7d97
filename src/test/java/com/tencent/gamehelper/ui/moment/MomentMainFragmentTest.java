package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.IdRes2;
import bili.SimpleCacheUtils;

import com.tencent.gamehelper.base.ui.UiCallbackRegistry;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.moment.circle.CFFollowMainFragment;
import com.tencent.gamehelper.ui.moment.circle.CircleMomentFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** The moment tab: one page per tab of /moment/menus, each of the fragment its type names. */
@RunWith(RobolectricTestRunner.class)
public class MomentMainFragmentTest extends MomentTestSupport {
    @Test
    public void theMenusTabsBecomePagesOfTheirTypes() throws Exception {
        JSONArray tabs = new JSONArray()
                .put(new JSONObject().put("id", 1).put("type", 1001).put("name", "好友"))
                .put(new JSONObject().put("id", 6).put("type", 1011).put("name", "圈子"))
                .put(new JSONObject().put("id", 8).put("type", 2053).put("name", "关注"))
                .put(new JSONObject().put("id", 9).put("type", 1009).put("name", "话题"));
        server.reply("/moment/menus", 0, 0, "", new JSONObject().put("list", tabs).put("whiteList", new JSONArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentMainActivity.class)
                .putExtra("friendUserId", 10001L).putExtra("sourceType", 5).putExtra("lobby", 1);

        ActivityController<MomentMainActivity> screen = Robolectric.buildActivity(MomentMainActivity.class, intent).setup();
        MomentMainActivity activity = screen.get();
        ViewPager pager = activity.findViewById(IdRes2.moment_main_pager);
        MomentTestSupport.until(() -> pager.getAdapter().getCount() == 4);

        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        assertEquals("圈子", pages.getPageTitle(1).toString());
        assertTrue(pages.getItem(0) instanceof FriendMomentFragment);
        assertTrue(pages.getItem(1) instanceof CircleMomentFragment);
        assertTrue(pages.getItem(2) instanceof CFFollowMainFragment);
        assertTrue(pages.getItem(3) instanceof TopicFragment);
        // Outside the main screen the header keeps its back button, not the title menu.
        assertEquals(View.VISIBLE, activity.findViewById(IdRes2.title_back).getVisibility());
        assertNull(activity.findViewById(IdRes2.title_menu));
        UiCallbackRegistry.ActivityPredicate mainScreen = UiCallbackRegistry.getInstance().getActivityPredicate();
        assertTrue(mainScreen.matches(Robolectric.buildActivity(MainActivity.class).get()));
        assertFalse(mainScreen.matches(activity));
        // the pages stop listening to the app's events
        screen.pause().stop().destroy();
    }

    /** 广场: a lobby stored with one tag (strip hidden), then the server's two tags show the strip again. */
    @Test
    public void theLobbysTabStripComesBackWithSeveralTags() throws Exception {
        server.reply("/moment/menus", 0, 0, "", new JSONObject().put("whiteList", new JSONArray())
                .put("list", new JSONArray().put(new JSONObject().put("id", 3).put("type", 1003).put("name", "广场"))));
        JSONObject hot = new JSONObject().put("tagName", "热门").put("tagId", "1").put("tagType", 1);
        SimpleCacheUtils.writeObject(RuntimeEnvironment.getApplication(),
                new JSONObject().put("data", new JSONObject().put("list", new JSONArray().put(hot))).toString(), "lobby_cache_20001");
        server.reply("/moment/lobby", 0, 0, "", new JSONObject().put("list", new JSONArray().put(hot)
                .put(new JSONObject().put("tagName", "最新").put("tagId", "2").put("tagType", 2))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentMainActivity.class)
                .putExtra("friendUserId", 10001L).putExtra("sourceType", 5).putExtra("lobby", 1);

        MomentMainActivity activity = Robolectric.buildActivity(MomentMainActivity.class, intent).setup().visible().get();
        MomentTestSupport.until(() -> MomentTestSupport.request(server, "/moment/lobby") != null
                && MomentTestSupport.withText(activity.getWindow().getDecorView(), "最新") != null);

        assertEquals(View.VISIBLE, activity.findViewById(IdRes2.tab_indicator).getVisibility());
    }
}
