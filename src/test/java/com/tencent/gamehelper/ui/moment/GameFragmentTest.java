package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A home page's games tab: while its games load, the loading state shows in place of the list. */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest extends MomentTestSupport {
    @Test
    public void theListIsHiddenWhileTheGamesLoad() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().visible().get();
        GameFragment games = new GameFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, games).commitNow();

        assertEquals(View.VISIBLE, games.getView().findViewById(ViewIds3.K6).getVisibility());
        assertEquals(View.GONE, games.getView().findViewById(ViewIds3.H7).getVisibility());
    }
}
