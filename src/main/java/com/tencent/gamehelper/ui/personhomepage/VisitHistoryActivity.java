/*
 * Hosts VisitHistoryFragment, which reads the extras that start puts on the Intent: userId,
 * enterType, gameId and CLEID.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bili.IdRes;
import bili.LayoutRes;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;

public class VisitHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_visit_history);
        VisitHistoryFragment visitHistoryFragment = new VisitHistoryFragment();
        // After a restore the fragment manager re-adds the saved fragment itself, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(IdRes.fragment_container, visitHistoryFragment).commitAllowingStateLoss();
        }
    }

    /**
     * gameId comes from the current sub-game in the DNF IP mode and from the current game
     * otherwise, or is -1 when there is no current game.
     */
    public static void start(Context context, long userId, int enterType, long CLEID) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VisitHistoryActivity.class);
        intent.putExtra("enterType", enterType);
        intent.putExtra("userId", userId);
        GameItem gameItem;
        if (GameManager.isDNFIP()) {
            gameItem = AccountMgr.getInstance().getCurrentSubGame();
        } else {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        }
        intent.putExtra("gameId", gameItem == null ? -1 : gameItem.f_gameId);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("CLEID", CLEID);
        context.startActivity(intent);
    }

    /**
     * Passes -1 for CLEID, which is the same as the fragment's default when the extra is missing.
     */
    public static void startWithoutCle(Context context, long userId, int enterType) {
        start(context, userId, enterType, -1);
    }

}
