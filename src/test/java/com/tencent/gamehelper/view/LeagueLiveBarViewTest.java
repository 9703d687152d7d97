package com.tencent.gamehelper.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import bili.IdRes4;

import com.tencent.gamehelper.ui.chat.LeagueInfoLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The live match bar: each side's name stands over that side's team (A left, B right). */
@RunWith(RobolectricTestRunner.class)
public class LeagueLiveBarViewTest {
    @Test
    public void eachNameStandsOnItsTeamsSide() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LeagueLiveBarView bar = new LeagueLiveBarView(activity);
        bar.bind(new LeagueInfoLoader.LeagueInfo(new JSONObject("{\"namea\":\"红队\",\"nameb\":\"蓝队\","
                + "\"scorea\":1,\"scoreb\":0,\"aid\":31,\"bid\":32,\"scheduleLike\":{\"aTeamLike\":10,\"bTeamLike\":4}}")));

        assertEquals("红队", ((TextView) bar.findViewById(IdRes4.tv_left_name)).getText().toString());
        assertEquals("10", ((TextView) bar.findViewById(IdRes4.tv_left_count)).getText().toString());
        assertEquals("蓝队", ((TextView) bar.findViewById(IdRes4.tv_right_name)).getText().toString());
        assertEquals("4", ((TextView) bar.findViewById(IdRes4.tv_right_count)).getText().toString());
    }
}
