/*
 * Abstract base for game-tab pagers. It holds the wrapped game list that subclasses build in
 * loadGameItems and loads it lazily in onCreateView. It also subscribes to game storage add,
 * modify and delete events. On such an event it jumps to the first tab, drops and reloads the list
 * on the UI thread, and refreshes the adapters. onDestroy unsubscribes and saves the current game
 * under moduleKey. Subclasses set moduleKey through selectLastUsedGame, which reads gameItems and
 * so must run after onCreateView.
 */
package com.tencent.gamehelper.ui.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import bili.SafeCollectionUtils;
import bili.EventSubscriptions;
import bili.GameEventListener;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameItemWrapper;
import com.tencent.gamehelper.ui.information.view.FixedSubPageAdapter;
import com.tencent.gamehelper.view.IndicatorViewPagerFragment;

import java.util.ArrayList;
import java.util.List;

abstract public class AllGamesSwitchFragment extends IndicatorViewPagerFragment implements GameEventListener {

    protected List<GameItemWrapper> gameItems;
    protected String moduleKey;
    private EventSubscriptions eventManager;

    /**
     * Returns a new list every time. A null input gives an empty list, and null entries are
     * skipped.
     */
    protected static List<GameItemWrapper> wrapGameItems(List<GameItem> items) {
        List<GameItemWrapper> newItems = new ArrayList<>();
        if (items != null) {
            for(GameItem item : items) {
                if (item != null) {
                    newItems.add(new GameItemWrapper(item));
                }
            }
        }
        return newItems;
    }

    @Override
    public int indexOfPageItem(FixedSubPageAdapter.StableIdProvider item) {
        // The default locates no item. Subclasses map items to positions themselves.
        return -1;
    }

    @Override
    public void eventProc(EventId eventId, Object param) {
        // Events that arrive after the activity is gone are ignored.
        if (isActivityGone()) {
            return;
        }
        switch (eventId) {

            case ON_STG_GAME_ADD:
            case ON_STG_GAME_MOD:
            case ON_STG_GAME_DEL:
                TLog.d(mTag, " update GameItems when GameStorge Change ");
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moves to the first tab before the list is replaced, so the pager is not
                        // left past the end of a shorter list.
                        indicatorPager.setCurrentItem(0);
                        // Clearing the list first makes subclasses that append to the current
                        // list, such as the chat-room pager, rebuild from the start.
                        gameItems = null;
                        gameItems = loadGameItems();
                        refreshAdapters();
                    }
                });
                break;
            default:
                break;
        }
    }

    public abstract List<GameItemWrapper> loadGameItems();

    @Override
    public int getIndicatorCount() {
        return gameItems.size();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Only the first view creation loads the list. Later recreations keep the list that was
        // loaded.
        if (gameItems == null) {
            gameItems = loadGameItems();
        }

        // Old subscriptions are dropped before subscribing again, so a recreated view does not
        // receive each event twice.
        if (eventManager != null) {
            eventManager.unsubscribeAll();
        }
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_STG_GAME_ADD, this);
        eventManager.subscribe(EventId.ON_STG_GAME_MOD, this);
        eventManager.subscribe(EventId.ON_STG_GAME_DEL, this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventManager.unsubscribeAll();
        // The game under the pager's current index is saved as last used. Nothing is saved when
        // the lookup yields null.
        GameItemWrapper currentItem = SafeCollectionUtils.getItem(gameItems, indicatorPager.getCurrentItem());
        if (currentItem != null) {
            GameManager.saveLastUsedGameItem(currentItem.gameItem, moduleKey);
        }
    }

    public void selectLastUsedGame(String moduleKey) {
        this.moduleKey = moduleKey;
        GameItem lastUsedGame = GameManager.getLastUsedGame(moduleKey);
        // With no saved game, the pager keeps its current selection.
        if (lastUsedGame == null) {
            return;
        }
        // Matches on game id and selects the first match. When no game matches, the selection is
        // unchanged.
        for (int i = 0; i < gameItems.size(); i++) {
            if (lastUsedGame.f_gameId == gameItems.get(i).gameItem.f_gameId) {
                indicatorPager.setCurrentItem(i);
                TLog.d(mTag, "setCurrentAppModule lastUsedGame:" + lastUsedGame.f_gameName);
                return;
            }
        }
    }
}
