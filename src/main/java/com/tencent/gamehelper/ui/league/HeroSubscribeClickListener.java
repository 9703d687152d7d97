/*
 * Handles a tap on the hero follow button. It reads the hero id and the current follow flag from
 * the hero JSON and flips the flag. It then queues a background subscribe request whose callback
 * holds this listener and the target state, so the result can update the same button, JSON and
 * fragment.
 */
package com.tencent.gamehelper.ui.league;

import android.view.View;
import android.widget.TextView;

import bili.NetSceneQueue;
import bili.SubHeroScene;

import com.tencent.gamehelper.netscene.LegacyNetScene;

import org.json.JSONObject;

class HeroSubscribeClickListener implements View.OnClickListener
{
    final LeagueFragment leagueFragment;
    final JSONObject heroData;
    final String heroName;
    final TextView heroButton;

    HeroSubscribeClickListener(LeagueFragment fragment, JSONObject heroData, String heroName, TextView heroButton) {
        leagueFragment = fragment;
        this.heroData = heroData;
        this.heroName = heroName;
        this.heroButton = heroButton;
    }

    @Override
    public void onClick(View view)
    {
        int heroId = heroData.optInt("heroId");
        int subState = heroData.optInt("sub");
        // Only a flag of exactly 1 counts as followed, so 1 becomes 0; 0, a missing key (optInt
        // gives 0) or any other value becomes 1.
        int newState = (subState == 1) ? 0 : 1;

        LegacyNetScene scene = new SubHeroScene(heroId, newState, heroName);
        scene.setCallback(new SubscribeCallback(this, newState));
        NetSceneQueue.getInstance().sendInBackground(scene);

    }

}
