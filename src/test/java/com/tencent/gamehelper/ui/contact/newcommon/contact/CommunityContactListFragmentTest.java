package com.tencent.gamehelper.ui.contact.newcommon.contact;

import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;

import bili.EventCenter;
import bili.TestBackend;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.GameItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Game 1002's community contact list, which reloads on friend and blacklist changes. */
@RunWith(RobolectricTestRunner.class)
public class CommunityContactListFragmentTest extends TestBackend {
    @Test
    public void aClosedListNoLongerListensForFriendChanges() {
        GameItem game = new GameItem();
        game.f_gameId = 1002;
        game.f_friendMenuConfig = "[]";
        CommunityContactListFragment list = new CommunityContactListFragment();
        list.setGameItem(game);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        activity.getSupportFragmentManager().beginTransaction().remove(list).commitNow();

        assertFalse(EventCenter.getInstance().removeObserver(EventId.ON_DEL_FRIEND, list));
    }
}
