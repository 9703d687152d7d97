/*
 * Pages battle cards horizontally inside a BattleViewPager, one BattleSingleCardView per player. A
 * REGION_PLAYER_CHANGED message supplies the player list. The list is reversed and handed to the
 * adapter on the main handler, followed by a jump to the selected player. Swiping to a page posts
 * REGION_CARD_SCROLL with that page's player. The adapter caches up to eight card views by userId
 * so a returning player reuses its card, and it tracks the primary page so isAtTop can inspect
 * that page's list.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.viewpager.widget.PagerAdapter;

import bili.GameToolsManager;
import bili.LayoutIds;
import bili.ViewIds3;

import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageBaseViewPager;
import com.tencent.gamehelper.ui.region.model.PlayerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 对战数据翻页卡片，每页展示一个玩家的卡片
 */
public class BattleCardView extends BaseBattleCardView {
    private BattleViewPager viewPager;
    private PlayerPagerAdapter pagerAdapter;

    /**
     * The content counts as at the top when there is no current page, when the list is empty, or
     * when the first visible position is 0 and the first child's top is 0. Scrolled 10 px into the
     * first row, that top is -10, so this returns false. The page's first child must be a
     * ListView.
     */
    @Override
    public boolean isAtTop() {
        View current = pagerAdapter.getCurrentView();
        if (current == null) {
            return true;
        }
        ListView listView = (ListView) ((ViewGroup) current).getChildAt(0);
        if (listView.getChildCount() == 0) {
            return true;
        }
        final int lastItem = listView.getFirstVisiblePosition();
        View item0 = listView.getChildAt(0);
        return lastItem == 0 && item0.getTop() == 0;
    }

    public BattleCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.battle_card_view;
    }

    @Override
    public void bindViews(View view) {
        viewPager = (BattleViewPager) view.findViewById(ViewIds3.battle_view_pager);
        // This runs during the base constructor, where context is already set but messageCenter is
        // still null; the page listener reads messageCenter only when a page is selected.
        pagerAdapter = new PlayerPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new HomePageBaseViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PlayerItem player = pagerAdapter.getPlayer(position);
                if (player == null) {
                    return;
                }
                messageCenter.post(MsgId.REGION_CARD_SCROLL, player);
            }
        });
    }

    @Override
    public void onMessage(MsgId id, final Object object) {
        switch (id) {
            case REGION_PLAYER_CHANGED: {
                if (object != null) {
                    // The list is copied before reversing so the sender's list keeps its order;
                    // for example [A, B, C] becomes [C, B, A].
                    final List<PlayerItem> list = (List<PlayerItem>) object;
                    final List<PlayerItem> reverse = new ArrayList<>();
                    for (PlayerItem item : list) {
                        reverse.add(item);
                    }
                    Collections.reverse(reverse);
                    // Both updates go through the main handler in posting order, so the adapter
                    // holds the new players before setCurrentItem runs.
                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (viewPager != null && pagerAdapter != null) {
                                pagerAdapter.setPlayers(reverse);
                            }
                        }
                    });
                    // Only the first player with selected > 0 gets a jump. With [C, B, A] and B
                    // selected, the page index is 1; if no player is selected, no jump is posted.
                    for (int i = 0; i < reverse.size(); i++) {
                        if (reverse.get(i).selected > 0) {
                            final int selectedIndex = i;
                            GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewPager != null && pagerAdapter != null) {
                                        viewPager.setCurrentItem(selectedIndex);
                                    }
                                }
                            });
                            break;
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 按玩家分页的卡片适配器，按 userId 缓存已创建的卡片
     */
    private class PlayerPagerAdapter extends PagerAdapter {
        private List<PlayerItem> players = new ArrayList<>();
        /**
         * Holds up to eight card views; beyond that, the least recently used entry is evicted.
         */
        private LruCache<Long, View> viewCache;
        private Context context;
        private View currentView;

        public PlayerPagerAdapter(Context context) {
            this.context = context;
            viewCache = new LruCache<>(8);
        }

        public View getCurrentView() {
            return currentView;
        }

        public PlayerItem getPlayer(int position) {
            if (players == null || position >= players.size()) {
                return null;
            }
            PlayerItem player = players.get(position);
            return player;
        }

        /**
         * A null list is ignored; otherwise the contents are replaced in the same list object and
         * every page is rebuilt.
         */
        public void setPlayers(List<PlayerItem> players) {
            if (players != null) {
                this.players.clear();
                this.players.addAll(players);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return players == null ? 0 : players.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager destroy and re-create every page on
            // notifyDataSetChanged, so the cards follow the new player order.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only views tagged with a Long userId are cached, and an entry already cached for
            // that user is kept.
            View view = (View) object;
            Object tag = view.getTag();
            if (tag != null && tag instanceof Long) {
                long userId = (Long) view.getTag();
                View cache = viewCache.get(userId);
                if (cache == null) {
                    viewCache.put(userId, view);
                }
            }
            container.removeView(view);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Stored here for isAtTop to read.
            currentView = (View) object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (position >= players.size()) {
                return super.instantiateItem(container, position);
            }
            PlayerItem player = players.get(position);
            View cacheView = viewCache.get(player.userId);
            // A cached card is reused only when it has no parent, since a view can sit in just one
            // container.
            if (cacheView != null && cacheView.getParent() == null) {
                container.addView(cacheView, 0);
                return cacheView;
            }
            if (players.size() > position) {
                // The card is created with the outer messageCenter, which must already be set
                // because the new card registers with it in its constructor. The card is tagged
                // and cached by userId and padded by the pager before it is added.
                View view = BaseBattleSingleCardView.create(context, messageCenter, player);
                view.setTag(player.userId);
                viewCache.put(player.userId, view);
                viewPager.applyPadding(view);
                container.addView(view, 0);
                return view;
            }
            return super.instantiateItem(container, position);
        }
    }
}
