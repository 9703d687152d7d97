package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game accounts of a game (the toolbox's add-role entry for a game without roles). */
@RunWith(RobolectricTestRunner.class)
public class AccountManageActivityTest extends TestBackend {
    @Test
    public void theScreenOpensWithTheGamesAccounts() {
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_gameName = "GameM";
        GameStorage.getInstance().addOrUpdate(game);
        Role account = new Role();
        account.f_roleId = -1;
        account.f_gameId = 20001;
        account.f_uin = "777";
        account.f_main = true;
        RoleStorage.getInstance().addOrUpdate(account);

        Intent intent = new Intent().putExtra("game_ID", 20001);
        AccountManageActivity activity = Robolectric.buildActivity(AccountManageActivity.class, intent)
                .setup().visible().get();

        assertEquals("设置", ((TextView) activity.findViewById(ViewIds3.actionText)).getText().toString());
        assertEquals(1, ((GridView) activity.findViewById(ViewIds3.accountGrid)).getAdapter().getCount());
    }
}
