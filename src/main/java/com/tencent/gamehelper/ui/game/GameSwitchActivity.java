/*
 * Shows a GameSwitchView over a translucent activity and animates it in and out. onCreate inflates
 * the layout, finds the view and calls setupViews. setupViews seeds the view with the current
 * sub-game, wires its callbacks and posts animateShow for later. Picking a game stores it in
 * AccountMgr, publishes it on EventCenter, sends it to the server with the current game id and
 * logs a statistic. Tapping the view calls finish, which is overridden to play the hide animation
 * and wait 200 ms before the real finish.
 */
package com.tencent.gamehelper.ui.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import bili.EventCenter;
import bili.LayoutIds4;
import bili.SceneCenter;
import bili.SetLastSelectGameScene;
import bili.StatReporter;
import bili.StatusBarUtil;
import bili.ViewIds;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

public class GameSwitchActivity extends TranslucentBaseActivity {

    /**
     * Assigned in onCreate just before setupViews, which uses it without a null check.
     */
    public GameSwitchView switchView;

    private void setupViews() {
        GameItem curGame = AccountMgr.getInstance().getCurrentSubGame();
        switchView.setCurrentGame(curGame);
        switchView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        switchView.setSwitchListener(new GameSwitchDialog.OnGameSwitchListener() {
            @Override
            public void onGameSelected(GameItem game) {
                // The sub-game is stored before the scene is built. The scene pairs
                // getCurrentGameId() with the chosen game's id.
                AccountMgr.getInstance().setCurrentSubGame(game,true);
                EventCenter.getInstance().publish(game);
                SetLastSelectGameScene scene = new SetLastSelectGameScene(AccountMgr.getInstance().getCurrentGameId(), game.f_gameId);
                SceneCenter.getInstance().sendInBackground(scene);
                // 切换游戏
                StatReporter.reportEvent("540", "22626");  // 上报统计
            }
        });

        switchView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        switchView.refresh();
        // Kept invisible after refresh until the posted animateShow runs.
        switchView.setVisibility(View.INVISIBLE);

        // The placeholder view is resized to the status bar height only when a navigation bar is
        // detected.
        if(StatusBarUtil.hasNavigationBar(this)){
            View statusBar = findViewById(ViewIds.w);
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = StatusBarUtil.getStatusBarHeight();
            statusBar.setLayoutParams(params);
        }



        // Posting runs the show animation in a later message, not inside onCreate itself.
        post(new Runnable() {
            @Override
            public void run() {
                switchView.animateShow();
            }
        });
    }

    @Override
    public void finish() {
        // switchView is null if finish is called before onCreate assigns it; in that case only the
        // delayed finish happens.
        if (switchView != null) {
            switchView.animateHide();
        }
        // 动画结束后再实际finish
        postDelayed(new Runnable() {
            @SuppressLint("NewApi")
			@Override
            public void run() {
                // Uses the qualified outer super because this runs inside an anonymous Runnable.
                // Calling finish() here would re-enter the override and schedule itself again.
                GameSwitchActivity.super.finish();
                // Zero animation ids suppress the window transition, so only the view's own hide
                // animation is seen.
                overridePendingTransition(0, 0);
            }
        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideInternalActionBar();
        setContentView(LayoutIds4.a);
        switchView = (GameSwitchView) findViewById(ViewIds.i);
        setupViews();
    }
}
