/*
 * Screen that hides the action bar and hosts GameLeagueFragment in its fragment container.
 */
package com.tencent.gamehelper.ui.league;

import android.os.Bundle;

import bili.IdRes;
import bili.ResourceIds5;

import com.tencent.gamehelper.BaseActivity;

public class GameLeagueActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds5.activityGameLeague);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        // On restore, the fragment manager brings back the earlier fragment. Adding a new one here
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        GameLeagueFragment gameLeagueFragment = new GameLeagueFragment();
        getSupportFragmentManager().beginTransaction().add(IdRes.fragmentContainer, gameLeagueFragment).commitAllowingStateLoss();
    }
}
