/*
 * Two bottom dialogs that share the dialog_friends_filter layout and GameViewHolder rows. One is a
 * sort picker over ContactCategory.SortItem. The other is a game filter listing the games played
 * by friends in a category, each with a friend count. In both, a row click notifies the listener,
 * moves the check mark to that row and dismisses the dialog 100 ms later so the new mark is
 * visible. The filter dialog builds its list from local CommunityFriend rows on a background task
 * and resizes once the list arrives. The static show methods construct a dialog and show it.
 */
package com.tencent.gamehelper.ui.contact.newcommon.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bili.AsyncTaskRunner;
import bili.BaseListAdapter;
import bili.FloatDensityUtil;
import bili.ItemViewHolder;
import bili.ResId;
import bili.ResLayout;
import bili.ResStyle;
import bili.QueryBuilder;
import bili.QueryOptions;

import butterknife.BindView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.ui.contact.newcommon.service.CommunityFriend;
import com.tencent.gamehelper.ui.contact.newcommon.service.ContactCategory;
import com.tencent.wegame.common.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FriendsFilter {

    public interface GameFilterListener {
        void onGameSelected(int gameId);
    }

    /**
     * zoneId is passed as the dialog's gameId, which scopes the friend query together with roleId
     * and the category id.
     */
    public static void showFilterDialog(Context context, int currentSelectedGameId, int zoneId,
                                        long roleId, ContactCategory contactCategory, GameFilterListener listener) {
        FriendsFilterDialog gameFilterDialog = new FriendsFilterDialog(context, currentSelectedGameId, zoneId,
                roleId, contactCategory, listener);
        gameFilterDialog.show();
    }

    public interface SortListener {
        void onSortSelected(com.tencent.gamehelper.model.ContactCategory.SortItem sortItem);
    }

    public static void showSorterDialog(Context context, List<com.tencent.gamehelper.model.ContactCategory.SortItem> sortItems, int currentSortId, SortListener listener) {
        FriendSorterDialog dialog = new FriendSorterDialog(context, sortItems, currentSortId, listener);
        dialog.show();
    }

    /**
     * Sort picker with a fixed height of 300 dp. Its rows show the sort name and a mark on
     * currentSelectedSortId.
     */
    public static class FriendSorterDialog extends CommonDialog {

        private List<com.tencent.gamehelper.model.ContactCategory.SortItem> sortItems;
        private int currentSelectedSortId;
        private TextView title;
        private BaseListAdapter listAdapterEx;
        private SortListener listener;

        public FriendSorterDialog(Context context, List<com.tencent.gamehelper.model.ContactCategory.SortItem> sortItems, int currentSortId, SortListener listener) {
            super(context);
            this.sortItems = sortItems;
            this.currentSelectedSortId = currentSortId;
            this.listener = listener;
            this.init();
        }

        private void init() {
            View view = LayoutInflater.from(getContext()).inflate(ResLayout.dialog_friends_filter, null);
            title = view.findViewById(ResId.dialog_title);
            title.setText("选择排序");

            ListView listView = view.findViewById(ResId.dialog_list);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Out-of-range positions are ignored. With a null listener the click is
                    // ignored entirely: the mark does not move and the dialog stays open.
                    if (sortItems != null && position >= 0 && position < sortItems.size()) {
                        if (listener != null) {
                            com.tencent.gamehelper.model.ContactCategory.SortItem sortItem = sortItems.get(position);
                            listener.onSortSelected(sortItem);
                            // The selected id is updated after the callback, and
                            // notifyDataSetChanged then redraws so only the chosen row shows the
                            // mark.
                            currentSelectedSortId = sortItem.id;
                            listAdapterEx.notifyDataSetChanged();

                            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 100);
                        }
                    }
                }
            });

            listView.setAdapter(listAdapterEx = new BaseListAdapter<GameViewHolder, com.tencent.gamehelper.model.ContactCategory.SortItem>() {
                @Override
                public void bindItem(GameViewHolder vh, com.tencent.gamehelper.model.ContactCategory.SortItem entity, int position) {
                    vh.vGameName.setText(entity.name);
                    // INVISIBLE rather than GONE keeps the mark's space, so names line up across
                    // rows.
                    final int visit = currentSelectedSortId == entity.id ? View.VISIBLE : View.INVISIBLE;
                    vh.vGameSelected.setVisibility(visit);
                }
            });
            listAdapterEx.setData(sortItems);

            setContentView(view);

            Window window = this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(FloatDensityUtil.dip2px(getContext(), 300));
            setGravity(Gravity.BOTTOM);
            setDimAcount(0.5f);

            window.setAttributes(params);
            window.setWindowAnimations(ResStyle.dialog_bottom_animation);
        }
    }

    /**
     * One filter row: the game id, its display name and the number of friends in the category who
     * played it.
     */
    private static class GameFilterItem {
        private int gameId;
        private String gameName;
        private int count;
    }

    public static class FriendsFilterDialog extends CommonDialog {

        private BaseListAdapter<GameViewHolder, GameFilterItem> listAdapterEx;
        private GameFilterListener listener;
        private long roleId;
        private int gameId;
        private int currentSelectedGameId;
        private List<GameFilterItem> mDatas;
        private ContactCategory contactCategory;

        private TextView title;

        /**
         * Cap on the filter dialog's height in dp. It is also the height used before the data
         * arrives.
         */
        private final static int max_height_dp = 450;

        public FriendsFilterDialog(Context context, int currentSelectedGameId, int gameId, long roleId, ContactCategory contactCategory, GameFilterListener listener) {
            super(context);

            this.listener = listener;
            this.gameId = gameId;
            this.roleId = roleId;
            this.contactCategory = contactCategory;
            this.currentSelectedGameId = currentSelectedGameId;

            this.init();
        }

        private void init() {
            View view = LayoutInflater.from(getContext()).inflate(ResLayout.dialog_friends_filter, null);
            title = view.findViewById(ResId.dialog_title);
            title.setText("筛选玩过该游戏的好友");

            ListView listView = view.findViewById(ResId.dialog_list);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same click handling as the sort picker, keyed by game id instead of sort id.
                    if (mDatas != null && position >= 0 && position < mDatas.size()) {
                        if (listener != null) {
                            GameFilterItem gameItem = mDatas.get(position);
                            listener.onGameSelected(gameItem.gameId);
                            currentSelectedGameId = gameItem.gameId;
                            listAdapterEx.notifyDataSetChanged();

                            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 100);
                        }
                    }
                }
            });

            listView.setAdapter(listAdapterEx = new BaseListAdapter<GameViewHolder, GameFilterItem>() {
                @Override
                public void bindItem(GameViewHolder vh, GameFilterItem entity, int position) {
                    // The friend count is shown after the name, for example "Name(12)".
                    vh.vGameName.setText(entity.gameName + "(" + entity.count + ")");
                    final int visit = currentSelectedGameId == entity.gameId ? View.VISIBLE : View.INVISIBLE;
                    vh.vGameSelected.setVisibility(visit);
                }
            });

            // Loading starts during construction. The callback applies the data only while the
            // dialog is showing.
            initDatas();

            setContentView(view);

            Window window = this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(FloatDensityUtil.dip2px(getContext(), max_height_dp));
            setGravity(Gravity.BOTTOM);
            setDimAcount(0.5f);

            window.setAttributes(params);
            window.setWindowAnimations(ResStyle.dialog_bottom_animation);
        }

        /**
         * Groups friends by played game. Key 0 holds every friend, and each played game id maps to
         * the friends who played it. A friend with played games [1001, 1002] is counted under 0,
         * 1001 and 1002.
         */
        private void initDatas() {
            AsyncTaskRunner.execute(null, new AsyncTaskRunner.AsyncTask2<List<GameFilterItem>>() {
                @Override
                public List<GameFilterItem> run() {
                    QueryOptions condition = QueryOptions.create().where(QueryBuilder.where("gameId", "=", gameId)
                            .and("roleId", "=", roleId)
                            .and("categoryId", "=", contactCategory.categoryId));

                    List<CommunityFriend> allFriends = CommunityFriend.getEntityManager().query(condition);
                    HashMap<Integer, List<CommunityFriend>> gameFriendList = new HashMap();
                    ArrayList<CommunityFriend> _allFriends = new ArrayList<>();

                    // 0 对应全部好友
                    gameFriendList.put(0, _allFriends);

                    for (int i = 0; i < allFriends.size(); i++) {
                        CommunityFriend friend = allFriends.get(i);

                        _allFriends.add(friend);

                        AppContact contact = friend.appContact;

                        // Fills playedGameIds from f_gameIds before the loop below reads it.
                        AppContact.parsePlayedGameIds(contact, contact.f_gameIds);

                        for (Integer gameId : friend.appContact.playedGameIds) {
                            List<CommunityFriend> friends = gameFriendList.get(gameId);
                            if (friends == null) {
                                friends = new ArrayList<>();
                                gameFriendList.put(gameId, friends);
                            }
                            friends.add(friend);
                        }
                    }

                    List<GameFilterItem> gameZoneItemList = new ArrayList<GameFilterItem>();
                    Set<Integer> gameIds = gameFriendList.keySet();
                    for (Integer id : gameIds) {
                        String name = GameManager.getInstance().getGameNameById(id);
                        // Key 0 falls back to "全部游戏" when GameManager has no name for it. Any
                        // other id without a name gets no row.
                        if (TextUtils.isEmpty(name) && id == 0) {
                            name = "全部游戏";
                        }
                        if (!TextUtils.isEmpty(name)) {
                            final GameFilterItem gameItem = new GameFilterItem();
                            gameItem.gameName = name;
                            gameItem.gameId = id;
                            gameItem.count = gameFriendList.get(id).size();
                            gameZoneItemList.add(gameItem);
                        }
                    }

                    GameManager.getInstance().getSelectedGameIdList();
                    Collections.sort(gameZoneItemList, new Comparator<GameFilterItem>() {
                        @Override
                        public int compare(GameFilterItem o1, GameFilterItem o2) {
                            // Key 0 always sorts first. Other rows sort by count, largest first:
                            // counts 5 and 12 give 12 - 5 = 7, so the 12 row comes first.
                            if (o1.gameId == 0) return -1;
                            if (o2.gameId == 0) return 1;

                            return o2.count - o1.count;
                        }
                    });

                    return gameZoneItemList;
                }
            }, new AsyncTaskRunner.AsyncCallback<List<GameFilterItem>>() {
                @Override
                public void run(List<GameFilterItem> data) {
                    // Data that arrives after the dialog is closed is dropped.
                    if (FriendsFilterDialog.this.isShowing()) {
                        mDatas = data;
                        listAdapterEx.setData(mDatas);
                        listAdapterEx.notifyDataSetChanged();

                        // Height is 44 dp per row plus 52, capped at 450. For example, 5 rows give
                        // 272 dp, and 10 rows give 492, which is capped to 450.
                        int height = Math.min(data.size() * 44 + 52, max_height_dp);
                        setHeight(FloatDensityUtil.dip2px(getContext(), height));
                    }
                }
            });

        }
    }

    public static class GameViewHolder extends ItemViewHolder {

        @BindView(ResId.game_name)
        protected TextView vGameName;

        @BindView(ResId.game_selected)
        protected ImageView vGameSelected;

        @Override
        public int getLayoutId() {
            return ResLayout.item_filter_game;
        }

    }
}
