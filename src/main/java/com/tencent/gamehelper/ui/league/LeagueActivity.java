/*
 * Screen that hosts LeagueFragment and sets the window title from the "league_title" extra, which
 * the league list passes when it opens this screen. The fragment is added only on a fresh start,
 * and the title is applied in both cases.
 */
package com.tencent.gamehelper.ui.league;

import android.content.Intent;
import android.os.Bundle;

import bili.IdRes;
import bili.ResourceIds5;

import com.tencent.gamehelper.BaseActivity;

public class LeagueActivity extends BaseActivity {
    private String title;

    private void loadTitle() {
        Intent intent = getIntent();
        if (intent == null)
            return;

        title = intent.getStringExtra("league_title");
        // Adding "" makes a missing extra show as the title "null" instead of failing.
        setTitle(title + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds5.activityLeague);

        // On restore, the fragment is brought back by the fragment manager. loadTitle still
        // runs then.
        if (savedInstanceState != null) {
            loadTitle();
            return;
        }

        LeagueFragment leagueFragment = new LeagueFragment();
        getSupportFragmentManager().beginTransaction().add(IdRes.fragmentContainer, leagueFragment).commitAllowingStateLoss();

        loadTitle();
    }
}
