/*
 * Shows a bottom-sheet dialog for picking one of a user's game roles and reports the pick to a
 * listener. GameRoleSelectHelper fills the dialog's game and role lists, either from locally
 * cached roles for the logged-in user or from a RoleListScene network request for another user.
 * GameRoleSelectDialog shows a game grid and a role list: choosing a game reloads the role list,
 * and choosing a role fires the popup listener and dismisses the dialog. The helper's wrapping
 * listener forwards that pick to roleSelectListener and sends a role-switch report using the last
 * values given to setReportInfo.
 */
package com.tencent.gamehelper.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bili.UiThreadExecutor;
import bili.HolderListAdapter;
import bili.CollectionUtils;
import bili.SafeCollectionUtils;
import bili.NumberParser;
import bili.DisplayUtils;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.ProfileParams;
import bili.RoleJsonParser;
import bili.RoleListScene;
import bili.SceneCenter;
import bili.StyleIds2;
import bili.ConvertViewHolder;
import bili.ViewIds3;

import com.tencent.base.ui.WrapContentGridView;
import com.tencent.common.log.TLog;
import com.tencent.dslist.WrapContentListView;
import com.tencent.gamehelper.cfip.CFPageHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.view.TGTProgressDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.ui.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择游戏及角色的辅助类
 *
 */
public class GameRoleSelectHelper {
    /**
     * May be null; initDialog then builds no dialog, and most later dialog uses check for null
     * first.
     */
    Context context;
    GameRoleSelectDialog dialog;
    /**
     * Receives role picks forwarded from the dialog, plus the explicit notify in requestRoles;
     * when null, picks are neither forwarded nor reported.
     */
    ProfileParams roleSelectListener;
    //只展示某个游戏
    private long gameId = 0;
    //显示某个用户的角色列表
    private long userId;
    //上次自定义上报的信息
    private String reportPage;
    /**
     * reportPage and reportParams stay null until setReportInfo is called and are passed as they
     * are to RoleSwitchView.reportRoleSwitch on each forwarded pick.
     */
    private Properties reportParams;

    /**
     * Shows the logged-in user's roles for every selected game, since gameId stays 0.
     */
    public GameRoleSelectHelper(Context context) {
        this.userId = AccountMgr.getInstance().getMyselfUserId();
        setContext(context);
    }

    /**
     * A gameId above 0 limits the list to that single game.
     */
    public GameRoleSelectHelper(Context context, long gameId) {
        this.userId = AccountMgr.getInstance().getMyselfUserId();
        this.gameId = gameId;
        setContext(context);
    }

    /**
     * The passed userId replaces the logged-in id, so another user's roles can be requested.
     */
    public GameRoleSelectHelper(Context context, long userId, long gameId) {
        this.userId = AccountMgr.getInstance().getMyselfUserId();
        this.gameId = gameId;
        this.userId = userId;
        setContext(context);
    }

    /**
     * The dialog is built once, with the userId known at that moment, so userId must be set before
     * setContext runs.
     */
    private void initDialog() {
        if (context == null) {
            return;
        }
        dialog = new GameRoleSelectDialog(context, userId);
        // Wraps the helper listener so each pick is also reported; the last argument is true only
        // when the listed roles belong to the logged-in user.
        dialog.setOnRoleSelectPopupListener(new ProfileParams() {
            @Override
            public void onRoleSelected(Role role) {
                if (roleSelectListener != null) {
                    roleSelectListener.onRoleSelected(role);
                    //角色切换上报
                    RoleSwitchView.reportRoleSwitch(role, reportPage, reportParams, userId == AccountMgr.getInstance().getMyselfUserId());
                }
            }
        });
    }

    /**
     * Every constructor calls this last, after userId and gameId are set, so the dialog sees the
     * final userId.
     */
    private void setContext(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * Builds the game list from the local RoleManager cache without a network call, and keeps only
     * games that have at least one cached role.
     */
    private void loadGameList() {
        List<GameItem> gameItems = new ArrayList<>();
        final HashMap<Integer, List<Role>> roleMap = new HashMap<>();
        // With a fixed gameId, a bare GameItem carrying only f_gameId is made; its f_gameName
        // stays unset, so setSelectRoleByGameId leaves the game name text as it is.
        if (this.gameId > 0) {
            GameItem gameItem = new GameItem();
            gameItem.f_gameId = (int) gameId;
            gameItems.add(gameItem);
        } else {
            if (GameManager.getInstance().isGatherGame()) {
                gameItems = GameManager.getInstance().getSelectedGatherSubGameItems();
            } else {
                gameItems = GameManager.getInstance().getSelectedGameList();
            }
        }
        List<GameItem> gameList = new ArrayList<>();
        // Example: selected games 1, 2 and 3 where only game 2 has cached roles give gameList [2]
        // and roleMap {2: roles}.
        if (!CollectionUtils.isEmpty(gameItems)) {
            for (GameItem gameItem : gameItems) {
                List<Role> gameRoles = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                if (!CollectionUtils.isEmpty(gameRoles)) {
                    roleMap.put(gameItem.f_gameId, gameRoles);
                    gameList.add(gameItem);
                }
            }
        }
        if (dialog != null) {
            // notifySelect is true here, so a default role is chosen and passed to the listener as
            // soon as the list loads.
            dialog.setGameListView(gameList, roleMap, true);
        }
    }

    /**
     * 加载游戏角色
     */
    public void showRoleSelect() {
        // Own roles come from the cache. Other users' roles need a request, and that request does
        // not show the dialog itself.
        if (userId == AccountMgr.getInstance().getMyselfUserId()) {
            //自己的游戏角色
            loadGameList();
        } else {
            //他人的游戏角色
            requestRolesWithEmptyTip(false, true);
        }
    }

    /**
     * 请求游戏角色
     */
    public void requestRoles(final boolean showDialog, final String emptyMessage, final boolean notifySelect, final boolean filterChangeRole) {
        //是否显示进度框
        LegacyNetScene netScene = new RoleListScene(NumberParser.toLongString(userId), (int) gameId);
        // The progress dialog exists only when showDialog is true, and is cancelled on the UI
        // thread in both outcomes.
        final TGTProgressDialog progressDialog = showDialog ? TGTProgressDialog.show(context, "正在加载数据。。。") : null;
        // Turns the response into a game list plus a map from game id to roles, then updates the
        // dialog on the UI thread.
        netScene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object msgContent) {
                // Expects data.data to be an object keyed by game id strings, each value a JSON
                // array of roles.
                if (errType == 0 && errCode == 0) {
                    List<GameItem> gameList = new ArrayList<>();
                    final HashMap<Integer, List<Role>> roleMap = new HashMap<>();
                    JSONObject dataObj = data.optJSONObject("data");
                    if (dataObj != null) {
                        Iterator iterator = dataObj.keys();
                        while (iterator.hasNext()) {
                            String key = (String) iterator.next();
                            int gameId = NumberParser.toInt(key);
                            // Game ids that GameManager does not know are skipped.
                            GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
                            if (gameItem != null) {
                                //过滤.
                                boolean selected = true;
                                // With filtering on, a game stays only if its f_param JSON has
                                // changeRole equal to 1. Example: {"changeRole":0} drops the game.
                                // An empty f_param, or one that fails to parse, keeps the game.
                                if (filterChangeRole && !TextUtils.isEmpty(gameItem.f_param)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(gameItem.f_param);
                                        selected = jsonObject.optInt("changeRole") == 1 ? true : false;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (!selected) {
                                    continue;
                                }
                                gameList.add(gameItem);
                                // The array is looked up with the id turned back into a string. A
                                // game with no array is still listed but gets no roleMap entry, so
                                // its role list comes through as null.
                                JSONArray roleArray = dataObj.optJSONArray(NumberParser.toIntString(gameId));
                                if (roleArray != null) {
                                    List<Role> roleList = new ArrayList<>();
                                    for (int i = 0; i < roleArray.length(); i++) {
                                        // Role entries that fail to parse are left out rather than
                                        // added as nulls.
                                        Role role = RoleJsonParser.parseRole(roleArray.optJSONObject(i));
                                        if (role != null) {
                                            roleList.add(role);
                                        }
                                    }
                                    roleMap.put(gameItem.f_gameId, roleList);
                                }
                            }
                        }
                    }
                    final List<GameItem> finalGameList = gameList;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Stops before touching any view if the host activity is already
                            // destroyed; the progress dialog is then left as it is.
                            if (context instanceof Activity) {
                                if (((Activity) context).isDestroyed()) {
                                    return;
                                }
                            }
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            if (dialog != null) {
                                // setGameListView shows its own empty view when the list is empty.
                                dialog.setGameListView(finalGameList, roleMap, notifySelect);
                            }
                            if (roleSelectListener != null) {
                                if (notifySelect) {
                                    // Sends the dialog's current selectRole, which may still be
                                    // null if no role was chosen.
                                    roleSelectListener.onRoleSelected(dialog.getSelectRole());
                                }
                            }
                            // An empty result replaces the dialog's default empty text with
                            // emptyMessage before showing it.
                            if (showDialog && dialog != null) {
                                if (CollectionUtils.isEmpty(finalGameList)) {
                                    dialog.showEmptyView(emptyMessage);
                                }
                                dialog.show();
                            }
                        }
                    };
                    // The network callback may arrive off the UI thread, so all view work is
                    // posted to it.
                    UiThreadExecutor.post(runnable);
                } else {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof Activity) {
                                if (((Activity) context).isDestroyed()) {
                                    return;
                                }
                            }
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }
                            if (showDialog && dialog != null) {
                                // String concatenation turns a null errMsg into the text "null"
                                // instead of throwing.
                                dialog.showEmptyView("" + errMsg);
                                dialog.show();
                            } else {
                                TGTToast.showToast("" + errMsg);
                            }
                        }
                    };
                    UiThreadExecutor.post(runnable);
                }
            }
        });
        // Sends the request in the background and returns at once; results arrive only through the
        // callback above.
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    /**
     * 请求游戏角色
     */
    public void requestRolesWithEmptyTip(final boolean showDialog, final boolean notifySelect) {
        // Uses the default empty-role tip and turns off changeRole filtering.
        requestRoles(showDialog, "当前没有游戏角色，快来添加吧!", notifySelect, false);
    }


    public void setRoleSelectListener(ProfileParams listener) {
        this.roleSelectListener = listener;
    }

    public void setReportInfo(String itemName, Properties properties) {
        this.reportParams = properties;
        this.reportPage = itemName;
    }

    /**
     * Only stores the role. It takes effect at the next setGameListView, where it picks the
     * starting game and the default role.
     */
    public void setSelectRole2(Role selectRole) {
        if (dialog != null && selectRole != null) {
            dialog.setSelectRole(selectRole);
        }
    }

    /**
     * Empty titles are ignored, so an existing title cannot be cleared this way.
     */
    public void setTitle2(String title) {
        if (dialog != null && !TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
    }

    /**
     * The dialog is null only when the helper was given a null context; the user then gets a toast
     * instead.
     */
    public void showDialog() {
        if (dialog != null) {
            dialog.show();
        } else {
            TGTToast.showToast(context, "没有相关游戏数据！", Toast.LENGTH_SHORT);

        }
    }

    /**
     * Bottom dialog with a game grid above a role list. selectRole, gameAdapter and roleAdapter
     * carry the current choice between setGameListView calls and item clicks.
     */
    public static class GameRoleSelectDialog extends CommonDialog {
        private ProfileParams onRoleSelectPopupListener;
        WrapContentGridView gameListView;
        WrapContentListView roleListView;
        //当前选中的角色
        private Role selectRole;
        GameAdapter gameAdapter;
        RoleAdapter roleAdapter;
        //游戏名称
        TextView tvGameName;
        private TextView addRole;
        private TextView tvTitle;
        View dividerGrid;
        View dividerTitle;
        //哪个人的角色列表,如果是自己则显示管理角色或添加游戏
        private long userId;
        /**
         * Switches the page between the list content and an error or empty message.
         */
        private CFPageHelper mPageHelper;

        public GameRoleSelectDialog(Context context, long userId) {
            super(context);
            this.userId = userId;
            initPopup();
        }

        /**
         * Opens the add-game screen with an empty starting list.
         */
        private void goToGameManagerPage() {
            AddGameActivity.start(getContext(), new ArrayList<>());
        }

        /**
         * Works only for the logged-in account. It uses the game chosen in the grid, else the
         * first selected gather sub-game, and stops with a toast when there is none.
         */
        private void goToRoleManagerPage() {
            try {
                if (userId != AccountMgr.getInstance().getMyselfUserId()) {
                    TGTToast.showToast(getContext(), "暂不支持非登录账号!", Toast.LENGTH_SHORT);
                    return;
                }
                int gameId = 0;
                if (gameAdapter != null && gameAdapter.getSelectedGame() != null) {
                    gameId = gameAdapter.getSelectedGame().f_gameId;
                } else {
                    if (CollectionUtils.isEmpty(GameManager.getInstance().getSelectedGatherSubGameItems())) {
                        TGTToast.showToast(getContext(), "没有添加任何游戏", Toast.LENGTH_SHORT);
                        return;
                    }
                    gameId = GameManager.getInstance().getSelectedGatherSubGameItems().get(0).f_gameId;
                }
                AccountManageActivity2.launch(getContext(), gameId);
            } catch (Throwable e) {
                TLog.printStackTrace(e);
            }

        }

        /**
         * Sizes the scroll area to the screen height minus 200dp, and the content to 80dp less.
         * Example: a 2000px screen at density 3 gives 1400px and 1160px.
         */
        private void initPopup() {
            setContentView(LayoutIds.dialog_game_role_select);
            gameListView = findViewById(ViewIds3.game_grid);
            roleListView = findViewById(ViewIds3.role_list);
            tvTitle = findViewById(ViewIds3.tv_title);
            ScrollView scrollView = findViewById(ViewIds3.scroll_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.height = DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 200);
            scrollView.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(ViewIds3.content_layout).getLayoutParams();
            lp.height = layoutParams.height - DisplayUtils.dp2px(getContext(), 80);
            findViewById(ViewIds3.content_layout).setLayoutParams(lp);
            mPageHelper = new CFPageHelper(findViewById(ViewIds3.page_container), true);

            tvGameName = findViewById(ViewIds3.tv_game_name);
            dividerGrid = findViewById(ViewIds3.divider_grid);
            dividerTitle = findViewById(ViewIds3.divider_title);
            // The game grid and its divider stay hidden until setGameListView receives more than
            // one game.
            gameListView.setVisibility(View.GONE);
            dividerGrid.setVisibility(View.GONE);
            Window win = getWindow();
            WindowManager.LayoutParams lp2 = win.getAttributes();
            // Full width, pinned to the bottom with a half dim, so it opens as a bottom sheet with
            // its slide animation.
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setGravity(Gravity.BOTTOM);
            setDimAcount(0.5f);
            win.setAttributes(lp2);
            win.setWindowAnimations(StyleIds2.BottomDialogAnim);
            addRole = findViewById(ViewIds3.add_role);
            addRole.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToRoleManagerPage();
                }
            });
            // The manage or add button is offered only for the logged-in user's own roles.
            addRole.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        }

        /**
         * Reuses a single RoleAdapter across game switches and only swaps its data; roleList can
         * be null when the game has no roleMap entry.
         */
        private void setSelectRoleByGameId(GameItem gameItem, List<Role> roleList, boolean notifySelect) {
            if (gameItem.f_gameName != null) {
                tvGameName.setText(gameItem.f_gameName);
            }
            if (roleAdapter == null) {
                // A role click stores the selection in the adapter, reports it, then closes the
                // dialog.
                roleAdapter = new RoleAdapter(getContext(), roleList, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onRoleSelectPopupListener != null) {
                            //选中
                            onRoleSelectPopupListener.onRoleSelected(roleAdapter.getSelectedRole());
                        }
                        dismiss();
                    }
                });
                roleListView.setAdapter(roleAdapter);
            }
            //重置角色列表数据
            roleAdapter.setData(roleList);
            //默认选中
            if (roleAdapter.getSelectedRole() == null && notifySelect) {
                // A default is picked only when nothing is selected yet and notifySelect is set. A
                // role from setSelectRole wins; otherwise the first role is used, and it stays
                // null for an empty list.
                if (selectRole == null && !SafeCollectionUtils.isEmpty(roleList)) {
                    selectRole = roleList.get(0);
                }
                roleAdapter.setSelectedRole(selectRole);
                if (onRoleSelectPopupListener != null) {
                    onRoleSelectPopupListener.onRoleSelected(selectRole);
                }
            }
        }

        public Role getSelectRole() {
            return selectRole;
        }

        public boolean isSelf() {
            return userId == AccountMgr.getInstance().getMyselfUserId();
        }

        /**
         * Rebuilds the game grid for a new result and selects a starting game, which also fills
         * the role list.
         */
        public void setGameListView(List<GameItem> gameList, final HashMap<Integer, List<Role>> roleMap, final boolean notifySelect) {
            final List<GameItem> gameItems = gameList;
            // On an empty list the button sends the user to add games instead of managing roles,
            // and a notifying caller receives null.
            if (CollectionUtils.isEmpty(gameItems)) {
                showEmptyView("当前没有游戏角色，快来添加吧!");
                if (isSelf()) {
                    addRole.setText("添加游戏角色");
                    addRole.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            goToGameManagerPage();
                        }
                    });
                }
                if (notifySelect && onRoleSelectPopupListener != null) {
                    onRoleSelectPopupListener.onRoleSelected(null);
                }
                return;
            }

            //角色管理
            if (isSelf()) {
                addRole.setText("大小号管理");
                addRole.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToRoleManagerPage();
                    }
                });
            }
            showContentView();
            // The grid is made visible only when there is more than one game to choose from.
            if (gameItems.size() > 1) {
                gameListView.setVisibility(View.VISIBLE);
                dividerGrid.setVisibility(View.VISIBLE);
                tvGameName.setVisibility(View.VISIBLE);
            }
            // The adapter gets its own copy, so later changes to the caller's list do not reach
            // it.
            List<GameItem> gameItemList = new ArrayList<>(gameItems);
            // A game click re-runs role loading with the roleMap and notifySelect captured from
            // this call.
            gameAdapter = new GameAdapter(getContext(), gameItemList, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameItem selectedGame = gameAdapter.getSelectedGame();
                    setSelectRoleByGameId(selectedGame, roleMap.get(selectedGame.f_gameId), notifySelect);
                }
            });
            gameListView.setAdapter(gameAdapter);
            //当前选中的游戏
            GameItem selectedGame = null;
            // Starts on the game of a role set earlier through setSelectRole, else on the first
            // game in the list.
            if (selectRole != null && selectRole.f_gameId > 0) {
                selectedGame = GameManager.getInstance().getGameItemById(selectRole.f_gameId);
            }
            if (selectedGame == null) {
                selectedGame = gameItems.get(0);
            }
            gameAdapter.setSelectedGame(selectedGame);
            setSelectRoleByGameId(selectedGame, roleMap.get(selectedGame.f_gameId), notifySelect);
        }

        public void setOnRoleSelectPopupListener(ProfileParams listener) {
            this.onRoleSelectPopupListener = listener;
        }

        public void setSelectRole(Role selectRole) {
            this.selectRole = selectRole;
        }

        /**
         * The visibility checks repeat the outer non-empty test, so a call that passes always
         * shows both the title and its divider.
         */
        public void setTitle(String title) {
            if (tvTitle != null && !TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                dividerTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            }
        }

        /**
         * Hides the page helper's overlay and shows the game name row.
         */
        public void showContentView() {
            this.mPageHelper.hideContent();
            this.tvGameName.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the message through the page helper with code 0 and hides the game name row.
         */
        public void showEmptyView(String str) {
            this.mPageHelper.showError(0, str);
            this.tvGameName.setVisibility(View.GONE);
        }

        /**
         * Marks the chosen game in the grid; a click stores the game first, then calls the outer
         * listener, which reads it back.
         */
        static class GameAdapter extends HolderListAdapter<GameItem> {
            private View.OnClickListener itemClickListener;
            private GameItem selectedGame;

            public GameAdapter(Context context, List<GameItem> roleList, View.OnClickListener listener) {
                super(context, roleList, LayoutIds.item_game_select);
                itemClickListener = listener;
            }

            @Override
            public void convert(ConvertViewHolder holder, GameItem game, int position, int viewType, boolean selected) {
                holder.setText(ViewIds3.game_name, game.f_gameName);
                View innerView = holder.findView(ViewIds3.game_name);
                // Matching is by f_gameId, so a different GameItem instance for the same game
                // still shows as selected.
                innerView.setSelected(selectedGame != null && game.f_gameId == selectedGame.f_gameId);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSelectedGame(game);
                        if (itemClickListener != null) {
                            itemClickListener.onClick(view);
                        }
                    }
                });
            }

            public GameItem getSelectedGame() {
                return selectedGame;
            }

            /**
             * Redraws the grid so the selected mark moves.
             */
            public void setSelectedGame(GameItem selectedGame) {
                this.selectedGame = selectedGame;
                notifyDataSetChanged();
            }
        }

        /**
         * Lists roles with a name, a main-role tag and a short description, and shows a check icon
         * on the selected role.
         */
        public static class RoleAdapter extends HolderListAdapter<Role> {

            private View.OnClickListener itemClickListener;
            //选中角色
            private Role selectedRole;

            public RoleAdapter(Context context, List<Role> roleList, View.OnClickListener listener) {
                super(context, roleList, LayoutIds.item_role_select);
                this.itemClickListener = listener;
            }

            @Override
            public void convert(ConvertViewHolder holder, Role role, int position, int viewType, boolean selected) {
                holder.setText(ViewIds3.role_name, role.f_roleName);
                // Joins area, server and job with " | " and cuts the trailing separator. Example:
                // area "A", server "S", no job gives "A | S | ", then "A | S".
                StringBuffer sb = new StringBuffer("");
                if (!TextUtils.isEmpty(role.f_areaName)) {
                    sb.append(role.f_areaName).append(" | ");
                }
                if (!TextUtils.isEmpty(role.f_serverName)) {
                    sb.append(role.f_serverName).append(" | ");
                }
                if (!TextUtils.isEmpty(role.f_roleJob)) {
                    sb.append(role.f_roleJob).append(" | ");
                }
                String desc = sb.toString();
                //去掉末尾的分隔符
                if (desc.length() > 0) {
                    desc = desc.substring(0, desc.length() - 3);
                }
                holder.setVisibility(ViewIds3.main_role_tag, role.f_isMainRole ? View.VISIBLE : View.GONE);
                // Uses f_roleDesc only when area, server and job are all empty.
                holder.setText(ViewIds3.role_desc, TextUtils.isEmpty(desc) && !TextUtils.isEmpty(role.f_roleDesc) ? role.f_roleDesc : desc);
                // Matching is by f_roleId; with no selection the id 0 is compared.
                long selectedRoleId = selectedRole != null ? selectedRole.f_roleId : 0;
                holder.setVisibility(ViewIds3.selected_icon, role.f_roleId == selectedRoleId ? View.VISIBLE : View.GONE);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedRole(role);
                        if (itemClickListener != null) {
                            itemClickListener.onClick(v);
                        }
                    }
                });
            }

            public Role getSelectedRole() {
                return selectedRole;
            }

            /**
             * Redraws the list so the check icon follows the new selection.
             */
            public void setSelectedRole(Role selectedRole) {
                this.selectedRole = selectedRole;
                notifyDataSetChanged();
            }
        }
    }
}
