/*
 * Game-tab pager for chat rooms in which each tab opens a ChatRoomContactFragment for one game.
 * loadGameItems orders played games before unplayed ones and moves the platform game to the front.
 * It appends at most five games per call onto the current list and sets hasMore when some are
 * left. While hasMore is true, a trailing "more" tab is shown. Tapping it reloads, which appends
 * the next batch, and the pager does not move to that tab. On view creation the last used game is
 * restored first, and then the platform tab is selected if it is present.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import bili.GameIdMapping;
import bili.IdRes4;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.StatReporter;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameItemWrapper;
import com.tencent.gamehelper.ui.information.view.FixedSubPageAdapter;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AllGameChatRoomFragment extends AllGamesSwitchFragment {

    /**
     * Set by loadGameItems. It is true when unappended games remain, and it adds one extra content
     * page after the game tabs.
     */
    boolean hasMore;

    @Override
    public int getIndicatorCount() {
        return super.getIndicatorCount();
    }

    @Override
    public int getContentCount() {
        // The indicator count stays gameItems.size(), so with 5 games and hasMore there are 6
        // content pages and index 5 is the "more" page.
        if (hasMore) {
            return gameItems.size() + 1;
        }
        return gameItems.size();
    }

    @Override
    public FixedSubPageAdapter.StableIdProvider getPageItem(int pageIndex) {
        // Any index at or past the end yields a placeholder wrapping game id -1, which stands for
        // the "more" page.
        if (gameItems != null && pageIndex < gameItems.size()) {
            return gameItems.get(pageIndex);
        }
        else {
            return new GameItemWrapper(new GameItem(-1, ""));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectLastUsedGame("Message-ChatRoom");
        for (int i = 0; gameItems != null && i < gameItems.size(); i++) {
            if (gameItems.get(i).gameItem.f_gameId == GameIdMapping.platformId) {
                indicatorPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public int indexOfPageItem(FixedSubPageAdapter.StableIdProvider item) {
        // An ID of -1 maps to the trailing page at gameItems.size(). An item with no matching ID
        // gives -1.
        if (item.getID() == -1) {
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
        // The "more" index and any out-of-range index pass a null game item to newInstanceForGame.
        if (gameItems != null && pageIndex >= 0 && pageIndex < gameItems.size()) {
            gameItem = gameItems.get(pageIndex).gameItem;
        }
        return ChatRoomContactFragment.newInstanceForGame(gameItem);
    }

    @Override
    public View createPageView(ViewGroup container, int index) {
        View view = LayoutInflater.from(container.getContext()).inflate(ResourceIds4.chatRoomGameTabLayout, null);
        TextView nameView = (TextView) view.findViewById(IdRes4.nameView);
        ImageView iconView = (ImageView) view.findViewById(IdRes4.iconView);
        View badgeView = view.findViewById(IdRes4.badgeView);

        // The index equal to the game count is the "more" tab, which has an icon and no badge.
        if (index == gameItems.size()) {
            iconView.setImageResource(ResIds3.addMoreGameIcon);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            badgeView.setVisibility(View.INVISIBLE);
        }
        else {
            GameItem item = gameItems.get(index).gameItem;
            if (item != null) {
                // Game id 1002 uses a bundled icon resource instead of loading f_icon3 from its
                // URL.
                if (item.f_gameId == 1002) {
                    iconView.setImageResource(ResIds3.chatRoomCommunityIcon);
                }
                else {
                    WGImageLoader.displayUrl(item.f_icon3, iconView);
                }
            }
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The badge shows only for a non-null item that is not new-common and has f_isPlay
            // equal to 1.
            badgeView.setVisibility((item != null && !item.isNewCommon() && item.f_isPlay == 1) ? View.VISIBLE : View.INVISIBLE);
            nameView.setText(item.f_gameName + " " + index);
            nameView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public boolean canSelectPage(ViewPager viewPager, int pageIndex) {
        // Tapping "more" keeps the current position, appends the next batch, refreshes and
        // restores the position. It then reports the game that now sits at the tapped index. With
        // 5 games, index 5 becomes the sixth game after the reload. Returning false keeps the
        // pager on the current page.
        if (pageIndex == gameItems.size()) {
            TLog.d(mTag, "add game button clicked.");
            int currentItem = viewPager.getCurrentItem();
            gameItems = loadGameItems();
            refreshAdapters();
            viewPager.setCurrentItem(currentItem);
            FixedSubPageAdapter.StableIdProvider item = getPageItem(pageIndex);
            if (item instanceof GameItemWrapper) {
                reportGameClick((GameItemWrapper) item);
            }
            return false;
        }
        else {
            FixedSubPageAdapter.StableIdProvider item = getPageItem(pageIndex);
            if (item instanceof GameItemWrapper) {
                reportGameClick((GameItemWrapper) item);
            }
            return true;
        }
    }

    private void reportGameClick(GameItemWrapper gameItem) {
        if (gameItem == null || gameItem.gameItem == null) {
            return;
        }
        // Both IDs are reported under "501". Game 1002 uses 23297 and every other game uses 23296.
        int reportId = gameItem.gameItem.f_gameId == 1002 ? 23297 : 23296;
        Properties params = new Properties();
        params.put("tabGameId", gameItem.gameItem.f_gameId);
        StatReporter.report("501", String.valueOf(reportId), params);
    }
    @Override
    public List<GameItemWrapper> loadGameItems() {
        // Appending starts at count. When gameItems is null, as eventProc leaves it before
        // reloading, count is 0 and the list is rebuilt from the first batch.
        int count = gameItems != null ? gameItems.size() : 0;
        List<GameItem> playedGames = GameManager.getInstance().getChatRoomSupportedAndPlayedGameList();
        List<GameItem> unplayedGames = GameManager.getInstance().getChatRoomSupportedAndUnlayedGameList();

        // Only the first unplayed entry with the platform id is moved. The loop breaks right after
        // remove, so the shifted indices are never walked.
        for (int i = 0; i < unplayedGames.size(); i++) {
            GameItem gameItem = unplayedGames.get(i);
            if (gameItem.f_gameId == GameIdMapping.platformId) {
                unplayedGames.remove(i);
                playedGames.add(0, gameItem);
                break;
            }
        }

        List<GameItemWrapper> newGameItems = new ArrayList<>();
        newGameItems.addAll(AllGamesSwitchFragment.wrapGameItems(playedGames));
        newGameItems.addAll(AllGamesSwitchFragment.wrapGameItems(unplayedGames));

        // Existing items are copied in their old order and only new ones are appended, so tab
        // positions already shown do not move.
        List<GameItemWrapper> virtualGameItems = new ArrayList<>();
        if (gameItems != null) {
            virtualGameItems.addAll(gameItems);
        }

        // 每次最多追加5个游戏，还有剩余时显示“更多”页
        if (count < newGameItems.size()) {
            // For example, with count 5 and 12 games, 10 < 12, so games 5–9 are added and hasMore
            // is true. On the next call count is 10 and 15 is not below 12, so games 10–11 are
            // added and hasMore becomes false. With exactly count + 5 games, the last five are
            // added and hasMore is false.
            if (count + 5 < newGameItems.size()) {
                virtualGameItems.addAll(newGameItems.subList(count, count + 5));
                hasMore = true;
            }
            else {
                virtualGameItems.addAll(newGameItems.subList(count, newGameItems.size()));
                hasMore = false;
            }
        }
        else {
            hasMore = false;
        }
        return virtualGameItems;
    }
}
