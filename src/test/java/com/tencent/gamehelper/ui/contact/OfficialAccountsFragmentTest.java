package com.tencent.gamehelper.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import bili.AccountHelper;
import bili.IdRes4;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.OfficialAccountsStorage;
import com.tencent.gamehelper.storage.StorageTestDb;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.main.FragmentContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The official accounts page lists the current game's accounts; a followed one opens its chat. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountsFragmentTest {
    @After
    public void tearDown() {
        // The account manager outlives the test: no game stays chosen for the next one.
        AccountMgr.getInstance().setCurrentGame(0, false);
    }

    @Test
    public void theGamesAccountsAreListedAndAFollowedOneOpensItsChat() {
        StorageTestDb.open();
        AccountHelper.saveAccount(new Account("12345", "10001", "tok"));
        AccountHelper.setCurrentUin("12345");
        UserConfigManager.getInstance().init();
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        GameStorage.getInstance().addOrUpdate(game);
        GameManager.saveCurrentGameId(20001);
        AccountMgr.setCurrentGameAndRole();
        OfficialAccountsItem account = new OfficialAccountsItem();
        account.f_accountId = 501;
        account.f_gameId = 20001;
        account.f_name = "Game news";
        account.f_follow = 1;
        OfficialAccountsStorage.getInstance().addOrUpdate(account);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("fragment", OfficialAccountsFragment.class).putExtra("title", "官方帐号");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView accounts = activity.findViewById(IdRes4.contactList);
        assertEquals(1, accounts.getAdapter().getCount());
        assertEquals("Game news", ((OfficialAccountsItem) accounts.getAdapter().getItem(0)).f_name);

        accounts.performItemClick(accounts.getChildAt(0), 0, 0);

        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(501, chat.getIntExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0));
    }
}
