/*
 * Starts a game from a shared sponsor data string and then closes itself. It needs the GAMEID,
 * ROLEID and SPONSORGAMEDATA extras, and it finishes at once if the data is empty, the role or
 * game isn't found locally, or the game id isn't 20001. For that game it shows a progress message
 * and asks OpenBlackChatFragment to launch it.
 */
package com.tencent.gamehelper.ui.chat.openblack;

import android.os.Bundle;
import android.text.TextUtils;

import bili.GameToolsManager;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;

public class OpenGameActivity extends TranslucentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        final int gameId = getIntent().getIntExtra("GAMEID", -1);
        long roleId = getIntent().getLongExtra("ROLEID", -1);
        String gameData = getIntent().getStringExtra("SPONSORGAMEDATA");
        if (TextUtils.isEmpty(gameData)) {
            finish();
            return;
        }
        Role role = RoleManager.getInstance().getRoleByRoleId(roleId);
        if (role == null) {
            finish();
            return;
        }
        GameItem item = GameManager.getInstance().getGameItemById(gameId);
        if (item == null) {
            finish();
            return;
        }
        if (gameId == 20001) {
            showProgress("正在启动游戏...");
            OpenBlackChatFragment.launchBattleGame(this, item, role, gameData);

            // The screen closes after a fixed 3000 ms on the main handler, whatever the outcome of
            // the launch.
            GameToolsManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                    finish();
                }
            }, 3000);
        } else {
            finish();
        }
    }

}
