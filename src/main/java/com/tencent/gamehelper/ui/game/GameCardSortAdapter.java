/*
 * Backs the sort screen's list: each row is one game card whose ViewPager pages through that
 * game's roles, and rows can be dragged to reorder. Drag moves swap entries in the adapter's own
 * copy of the list, which the activity reads back through getItems. Each row holder owns a
 * CardFragmentPagerAdapter that orders the game's roles and builds one fragment per role.
 * Selecting a page writes that role into the map shared with the activity, keyed by game id, and
 * updates the "n/total" page label.
 */
package com.tencent.gamehelper.ui.game;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bili.IdRes;
import bili.ItemTouchAdapter;
import bili.LayoutRes;
import bili.SplashAdCache;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GameCardSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchAdapter {

    private static final String TAG = "GameCardSortAdapter";
    private ItemTouchHelper itemTouchHelper;
    private List<GameInfoItem> items = new ArrayList<>();
    private FragmentManager fragmentManager;
    private Context context;
    private Map<Long, Long> roleIdMap; // 游戏id到角色id的映射

    public GameCardSortAdapter(Context context, FragmentManager fragmentManager, ItemTouchHelper itemTouchHelper, List<GameInfoItem> datas
            , Map<Long, Long> roleIdMap_) {
        this.context = context;
        if (null != datas) {
            items.addAll(datas);
        }
        this.itemTouchHelper = itemTouchHelper;
        this.fragmentManager = fragmentManager;
        roleIdMap = roleIdMap_;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the item one step at a time by adjacent swaps, so the items in between shift by
        // one. Example: moving from 1 to 3 swaps (1,2) and then (2,3), turning [a,b,c,d] into
        // [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }


    public List<GameInfoItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<GameInfoItem> items_) {
        // A null list keeps the current items but still refreshes the view.
        if (null != items_) {
            items.clear();
            items.addAll(items_);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GameCardSortAdapter.GameCardViewHolder) {
            GameCardSortAdapter.GameCardViewHolder cardViewHolder = (GameCardSortAdapter.GameCardViewHolder) holder;
            GameInfoItem item = items.get(position);
            cardViewHolder.bind(item, holder, itemTouchHelper);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_game_card_sort, null);
        return new GameCardSortAdapter.GameCardViewHolder(fragmentManager, view, roleIdMap);
    }

    public static class GameCardViewHolder extends RecyclerView.ViewHolder {

        ViewPager viewPager;
        CardFragmentPagerAdapter pagerAdapter;
        FragmentManager fragmentManager;
        View itemView;
        RelativeLayout container;
        TextView pageIndexView;
        Map<Long, Long> roleIdMap;


        public GameCardViewHolder(FragmentManager fragmentManager, View view, Map<Long, Long> roleIdMap_) {
            super(view);
            viewPager = view.findViewById(IdRes.card_view_pager);
            // Every inflated row has the same pager id, and pages are attached through the one
            // shared fragment manager by container id. A fresh id per row keeps each row's pages
            // in its own pager.
            viewPager.setId(View.generateViewId());
            pageIndexView = view.findViewById(IdRes.card_page_index);
            container = view.findViewById(IdRes.card_container);
            this.fragmentManager = fragmentManager;
            itemView = view;
            roleIdMap = roleIdMap_;
        }

        /**
         * The first bind creates the pager adapter and the page listener. Later binds of a
         * recycled holder load the new game's roles and jump back to the first page without
         * animation. Each bind then resets the label to "1/size", hides it for zero or one role,
         * and stores the first role id in SplashAdCache under the game id.
         */
        public void bind(GameInfoItem gameInfoItem, final RecyclerView.ViewHolder holder, ItemTouchHelper helper) {
            if (gameInfoItem == null) {
                TLog.e(TAG, "GameCardSortAdapter setData, but data is null");
                return;
            }

            if (pagerAdapter == null) {
                pagerAdapter = new CardFragmentPagerAdapter(fragmentManager, gameInfoItem, holder, helper);
                // Keeps two pages on each side of the current one alive.
                viewPager.setOffscreenPageLimit(2);
                viewPager.setAdapter(pagerAdapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    // Shows "position+1/total" and records the selected role as this game's role
                    // in the shared map, so the activity's keys and saved roles follow the swipe.
                    // Example: selecting page 1 of three roles shows "2/3" and maps the game to
                    // the second role in loadRoles order.
                    @Override
                    public void onPageSelected(int position) {
                        if (viewPager.getAdapter() instanceof CardFragmentPagerAdapter) {
                            List<Role> mRoles = ((CardFragmentPagerAdapter) viewPager.getAdapter()).getRoles();
                            GameInfoItem mGameInfo = ((CardFragmentPagerAdapter) viewPager.getAdapter()).gameInfo;

                            if (mRoles == null || mRoles.isEmpty() || position >= mRoles.size()) {
                                return;
                            }

                            SpannableString span = new SpannableString(String.format("%d/%d", position + 1, mRoles.size()));
                            // Bold and 15dp apply only to the first character, so for "10/12" only
                            // the leading "1" is styled.
                            span.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pageIndexView.setText(span);

                            if (mGameInfo != null) {
                                roleIdMap.put(mGameInfo.gameId, mRoles.get(position).f_roleId);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                pagerAdapter.updateGameInfo(gameInfoItem);
                viewPager.setCurrentItem(0, false);
            }
            List<Role> mRoles = ((CardFragmentPagerAdapter) viewPager.getAdapter()).getRoles();
            int size = 0;
            if (mRoles != null) {
                size = mRoles.size();
            }
            SpannableString span = new SpannableString(String.format("1/%d", size));
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            pageIndexView.setText(span);
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            if (size == 0 || size == 1) {
                pageIndexView.setVisibility(View.INVISIBLE);
            } else {
                pageIndexView.setVisibility(View.VISIBLE);
            }

            if (mRoles != null && !mRoles.isEmpty()) {
                SplashAdCache.getInstance().putString(String.valueOf(gameInfoItem.gameId), String.valueOf(mRoles.get(0).f_roleId));
            }
        }
    }

    /**
     * Pager adapter for one card; roles gives the page order, with the card's own role first.
     */
    public static class CardFragmentPagerAdapter extends FragmentStatePagerAdapterFixxedCrash {
        GameInfoItem gameInfo;
        private RecyclerView.ViewHolder holder;
        private ItemTouchHelper touchHelper;
        private List<Role> roles = new ArrayList<>();

        public CardFragmentPagerAdapter(FragmentManager fm, GameInfoItem gameInfoItem, RecyclerView.ViewHolder holder, ItemTouchHelper touchHelper) {
            super(fm);
            // gameInfo must be set before loadRoles, which reads the game id from the field.
            gameInfo = gameInfoItem;
            loadRoles(gameInfoItem);
            this.holder = holder;
            this.touchHelper = touchHelper;
        }

        private void loadRoles(GameInfoItem gameInfoItem) {
            // Appends to roles the local role whose id equals the card's role id, then every other
            // local role in RoleManager order. Example: local ids 5, 7, 9 and card role 7 give 7,
            // 5, 9; if no id matches, the local order is kept. With no local roles, one
            // placeholder Role is built from the card's role id, name and level icon, so the card
            // still gets one page.
            List<Role> localRoles = RoleManager.getInstance().getRolesByGameId((int) gameInfo.gameId);
            if (!localRoles.isEmpty()) {
                for (int i = 0; i < localRoles.size(); i++) {
                    if (localRoles.get(i).f_roleId == gameInfoItem.roleId) {
                        roles.add(localRoles.get(i));
                        break;
                    }
                }
                for (int i = 0; i < localRoles.size(); i++) {
                    if (localRoles.get(i).f_roleId != gameInfoItem.roleId) {
                        roles.add(localRoles.get(i));
                    }
                }
            }

            if (localRoles.isEmpty()) {
                Role tempRole = new Role();
                tempRole.f_roleId = gameInfoItem.roleId;
                tempRole.f_roleName = gameInfoItem.roleName;
                tempRole.f_honorIcon = gameInfoItem.gameLevelIcon;
                roles.add(tempRole);
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return null != roles ? roles.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment gets the card item and the role id for its position, plus the row
            // holder and touch helper for dragging the row.
            GameCardFragment fragment = new GameCardFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("gameCardInfo", gameInfo);
            if (position < roles.size()) {
                bundle.putLong("roleId", roles.get(position).f_roleId);
            }
            fragment.setArguments(bundle);
            fragment.setDragHelper(holder, touchHelper);
            return fragment;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so a recycled row shows the new game's roles instead of the old fragments.
            return POSITION_NONE;
        }

        public List<Role> getRoles() {
            return roles;
        }

        public void updateGameInfo(GameInfoItem gameInfoItem) {
            gameInfo = gameInfoItem;
            // Cleared first because loadRoles only appends.
            roles.clear();
            loadRoles(gameInfoItem);
            this.notifyDataSetChanged();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }
    }
}
