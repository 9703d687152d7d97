/*
 * Game-tab pager for friend contacts. The tabs are the chat-supported played games with the
 * platform game inserted at the front, followed by an add-game tab that is always present.
 * Selecting the add tab opens account management instead of switching pages. Selecting any other
 * tab reports a click and switches. Game 1002 gets a CommunityContactListFragment, every other
 * game gets a GameContactListFragment, and each is given its game item. The last used game is
 * restored on view creation.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import bili.AccountManageLauncher;
import bili.GameIdMapping;
import bili.IdRes4;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.StatReporter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameItemWrapper;
import com.tencent.gamehelper.ui.contact.newcommon.contact.BaseContactListFragment;
import com.tencent.gamehelper.ui.contact.newcommon.contact.CommunityContactListFragment;
import com.tencent.gamehelper.ui.contact.newcommon.contact.GameContactListFragment;
import com.tencent.gamehelper.ui.information.view.FixedSubPageAdapter;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.List;
import java.util.Properties;

public class AllGamesFriendContactFragment extends AllGamesSwitchFragment {

    @Override
    public int getContentCount() {
        // One extra page past the games is the add-game tab. The indicator count from the base
        // class covers only the games.
        return gameItems.size() + 1;
    }

    @Override
    public FixedSubPageAdapter.StableIdProvider getPageItem(int pageIndex) {
        // The add-game index gets a placeholder wrapping game id -1.
        if (gameItems != null && pageIndex < gameItems.size()) {
            return gameItems.get(pageIndex);
        } else {
            return new GameItemWrapper(new GameItem(-1, ""));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectLastUsedGame("Message-FriendContact");
    }

    @Override
    public int indexOfPageItem(FixedSubPageAdapter.StableIdProvider item) {
        // The placeholder is recognised by its wrapped game id of -1 and maps to the add-game
        // position.
        if (item instanceof GameItemWrapper && ((GameItemWrapper) item).gameItem.f_gameId == -1) {
            return gameItems.size();
        }
        for (int i = 0; i < gameItems.size(); i++) {
            if (gameItems.get(i).getID() == item.getID()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Fragment createFragment(int pageIndex) {
        GameItem gameItem = null;
        if (gameItems != null && pageIndex >= 0 && pageIndex < gameItems.size()) {
            gameItem = gameItems.get(pageIndex).gameItem;
        }
        // The add-game index has no content, so no fragment is returned for it.
        if (gameItem == null) {
            return null;
        }
        BaseContactListFragment fragment = null;
        if (gameItem.f_gameId == 1002) {
            fragment = new CommunityContactListFragment();
        } else {
            fragment = new GameContactListFragment();
        }
        TLog.d(mTag, "getContentFragment:" + pageIndex + " " + gameItem + " " + gameItems);
        fragment.setGameItem(gameItem);
        return fragment;
    }

    @Override
    public View createPageView(ViewGroup container, int index) {
        View view = LayoutInflater.from(container.getContext()).inflate(ResourceIds4.contactGameTabLayout, null);
        TextView nameView = (TextView) view.findViewById(IdRes4.nameView);
        ImageView iconView = (ImageView) view.findViewById(IdRes4.iconView);

        if (index == gameItems.size()) {
            iconView.setImageResource(ResIds3.addGameIcon);
        } else {
            GameItem gameItem = gameItems.get(index).gameItem;
            String icon = gameItem.f_icon3;
            // An empty icon URL falls back to the default game icon.
            if (TextUtils.isEmpty(icon)) {
                iconView.setImageResource(ResIds3.defaultGameIcon);
            } else {
                WGImageLoader.displayUrl(icon, iconView);
            }
            // Game 1002 then gets the community icon set over whatever was chosen above.
            if (gameItem.f_gameId == 1002) {
                iconView.setImageResource(ResIds3.contactCommunityIcon);
            }
            nameView.setText(gameItem.f_gameName);
            nameView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean canSelectPage(ViewPager viewPager, int pageIndex) {
        if (pageIndex == gameItems.size()) {
            TLog.d(mTag, "add game button clicked.");
            // Opens account management with argument 1. Returning false keeps the pager on its
            // current page.
            AccountManageLauncher.open(getContext(), 1);
            return false;
        } else {
            reportGameClick(pageIndex);
            return true;
        }
    }

    private void reportGameClick(int pageIndex) {
        // Indices at or past the end, such as the add tab, are not reported.
        if (pageIndex >= gameItems.size()) {
            return;
        }
        GameItem gameItem = gameItems.get(pageIndex).gameItem;
        if (gameItem == null) {
            return;
        }
        Properties params = new Properties();
        params.put("tabGameId", gameItem.f_gameId);
        StatReporter.report("501", "23294", params);
    }

    @Override
    public List<GameItemWrapper> loadGameItems() {
        List<GameItem> games = GameManager.getInstance().getChatSupprotedAndPlayedGameList();
        GameItem platform = GameManager.getInstance().getGameItemById(GameIdMapping.platformId);
        // When the platform game is not found, the list has no platform tab.
        if (platform != null) {
            games.add(0, platform);
        }

        return AllGamesSwitchFragment.wrapGameItems(games);
    }
}
