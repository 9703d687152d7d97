package com.tencent.gamehelper.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

import bili.ButtonRegistry;

import com.tencent.gamehelper.nz.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The battle-guide tab shows the guide; the battle-guide button starts the game it names, telling
 * the game where it came from.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleInfoGuideFragmentTest {

    @Test
    public void theGuideButtonLaunchesTheGame() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        // The device has the game installed.
        ComponentName game = new ComponentName("com.example.gamem", "com.example.gamem.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(game, launcher);

        ButtonRegistry.handleFunction(home, new JSONObject().put("type", 10021).put("name", "战斗指南")
                .put("uri", "com.example.gamem"), null);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.gamem", started.getComponent().getPackageName());
        assertEquals(home.getPackageName(), started.getStringExtra("startFrom"));
    }

    @Test
    public void theGuideTabShowsTheGuide() {
        FragmentActivity home = Robolectric.setupActivity(FragmentActivity.class);
        BattleInfoGuideFragment guide = new BattleInfoGuideFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guide).commitNow();

        assertTrue(guide.getView().findViewById(R.id.guideImageThree).isShown());
    }
}
