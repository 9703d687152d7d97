/*
 * A FrameLayout panel that lists one game's roles so the user can pick one. The list is rebuilt on
 * each refresh. For the signed-in user it comes from the local RoleManager cache on a background
 * task, grouped under account header rows. For any other user it comes from a RoleListScene
 * response and holds role rows only. Callers must call initData first, because a refresh does
 * nothing while gameId is 0. Role rows get a back-reference to this view when they are created;
 * they read it to highlight the selected role and to forward taps to the ProfileParams listener.
 */
package com.tencent.gamehelper.ui.role;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.AppContext;
import bili.AsyncTaskRunner;
import bili.ColorRes;
import bili.DrawableIds;
import bili.IdRes;
import bili.LayoutRes;
import bili.NetEndListener;
import bili.UiThreadExecutor;
import bili.NetSceneQueue;
import bili.ProfileParams;
import bili.RoleJsonParser;
import bili.RoleListScene;
import bili.StatisticsReporter;
import bili.ListItem;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.account.MyAccountManageActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.swiperefresh.BaseRecyclerViewHolder;
import com.tencent.gamehelper.view.swiperefresh.SwipeRefreshBaseView;
import com.tencent.gamehelper.view.swiperefresh.SwipeRefreshRecyclerListView;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommonRoleSwitchView extends FrameLayout implements View.OnClickListener {
    /**
     * Stays 0 until initData sets it, and onRefresh returns at once while it is 0.
     */
    private int gameId;
    /**
     * RoleItemHoder reads this field directly and highlights the row whose f_roleId matches.
     */
    private Role mCurrentSelectedRole;
    private ImageView close;
    private View.OnClickListener onCloseClickListener;
    private SwipeRefreshRecyclerListView listView;
    private TextView accountManage;
    /**
     * Compared with the signed-in user's id on every refresh to choose the local-cache path or the
     * network path.
     */
    private long userId;
    /**
     * Receives onRoleSelected(role) from a tapped role row; while it is null, taps do nothing.
     */
    private ProfileParams onRoleSelectListener;

    public NewCommonRoleSwitchView(Context context) {
        super(context);
        initView();
    }

    public NewCommonRoleSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewCommonRoleSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs on a background thread. Cached roles are grouped by f_uin in first-seen order
     * (LinkedHashMap), then for each uin the matching account rows are emitted, followed by that
     * uin's roles. Example: roles A1(u1), B1(u2), A2(u1) become [account u1, A1, A2, account u2,
     * B1]. A uin with no matching account gets role rows without a header, and an account with no
     * cached role gets no row.
     */
    @NonNull
    private List<RoleItem> getRoleItems() {
        List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
        Map<String, List<Role>> roleMap = new LinkedHashMap<>();
        for (Role role : roles) {
            List<Role> subRoleList = roleMap.get(role.f_uin);
            if (null == subRoleList) {
                subRoleList = new ArrayList<>();
                roleMap.put(role.f_uin, subRoleList);
            }
            subRoleList.add(role);
        }
        List<RoleItem> finalList = new ArrayList<>();
        List<Role> accountsByGameId = RoleManager.getInstance().getAccountsByGameId(gameId);
        for (String uin : roleMap.keySet()) {
            RoleItem accountItem = new RoleItem();
            for (Role account : accountsByGameId) {
                if (uin.equals(account.f_uin)) {
                    accountItem.type = RoleItem.TYPE_ACCOUNT;
                    accountItem.role = account;
                    finalList.add(accountItem);
                }
            }
            List<Role> subRoleList = roleMap.get(uin);
            for (Role role : subRoleList) {
                RoleItem roleItem = new RoleItem();
                roleItem.type = RoleItem.TYPE_ROLE;
                roleItem.role = role;
                finalList.add(roleItem);
            }
        }
        return finalList;
    }

    private void initView() {
        // With attachToRoot true the layout's views become children of this FrameLayout, and the
        // returned view is this view itself.
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.ROLE_SWITCH_VIEW, this, true);
        onViewCreated(view);
    }

    private void onViewCreated(View view) {
        listView = (SwipeRefreshRecyclerListView) view.findViewById(IdRes.ROLE_LIST);
        accountManage = view.findViewById(IdRes.ACCOUNT_MANAGE);
        close = view.findViewById(IdRes.CLOSE);
        close.setOnClickListener(this);
        accountManage.setOnClickListener(this);
        // These view types must equal the values RoleItem.getViewType returns, so the list can
        // pick the holder class and layout for each item.
        listView.registerViewHolder(RoleItem.TYPE_ACCOUNT, AccountItemHoder.class, LayoutRes.ACCOUNT_ITEM);
        listView.registerViewHolder(RoleItem.TYPE_ROLE, RoleItemHoder.class, LayoutRes.ROLE_ITEM);
        listView.setLoadListener(new SwipeRefreshBaseView.RefreshLoadListener() {
            @Override
            public void onLoadMore(SwipeRefreshBaseView recyclerView) {

            }

            @Override
            public void onRefresh(SwipeRefreshBaseView recyclerView) {
                // The refreshing state is left as it is here, so nothing loads until initData has
                // set a game.
                if (gameId == 0) return;
                // Own roles come from the local RoleManager cache, grouped with account rows.
                // Other users' roles need a RoleListScene request and show role rows only.
                if (userId == AccountMgr.getInstance().getMyselfUserId()) {
                    // getRoleItems reads the cache off the UI thread; the callback then swaps in
                    // the items and stops the spinner.
                    AsyncTaskRunner.execute(null, new AsyncTaskRunner.AsyncTask2<List<RoleItem>>() {
                        @Override
                        public List<RoleItem> run() {
                            return getRoleItems();
                        }
                    }, new AsyncTaskRunner.AsyncCallback<List<RoleItem>>() {
                        @Override
                        public void run(List<RoleItem> roles) {
                            listView.setItems(roles);
                            listView.setRefreshing(false);
                        }
                    });
                } else {
                    // The target user id is sent as a string together with the game id; the
                    // callback below decides what the list shows.
                    LegacyNetScene scene = new RoleListScene(String.valueOf(userId), gameId);
                    scene.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int errCode, int retCode, String errMsg, final JSONObject jsonObject, Object sceneObj) {
                            // Only errCode 0 with retCode 0 counts as success. Anything else shows
                            // a toast and leaves the current items in place.
                            if (errCode == 0 && retCode == 0) {
                                // Parsing and list updates are posted to the main handler because
                                // the list view is changed there.
                                AppContext.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A response without a "data" object only stops the
                                        // spinner, and the previous items stay.
                                        if (jsonObject == null || jsonObject.optJSONObject("data") == null) {
                                            listView.setRefreshing(false);
                                            return;
                                        }
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        // The keys of "data" are game ids as strings, and only the
                                        // key equal to this view's gameId is used. A key that is
                                        // not numeric makes parseInt throw NumberFormatException.
                                        Iterator<String> keyIterator = data.keys();
                                        while (keyIterator.hasNext()) {
                                            String keyForGameId = keyIterator.next();
                                            int gameId = Integer.parseInt(keyForGameId);
                                            List<RoleItem> allItems = new ArrayList<>();
                                            if (NewCommonRoleSwitchView.this.gameId != gameId) {
                                                continue;
                                            }
                                            JSONArray roleListJson = data.optJSONArray(keyForGameId);
                                            List<Role> roles = new ArrayList<>();
                                            for (int i = 0; i < roleListJson.length(); i++) {
                                                JSONObject jsonRole = roleListJson.optJSONObject(i);
                                                // Entries that are not JSON objects are skipped, so
                                                // the list may be shorter than the array.
                                                if (null == jsonRole) continue;
                                                Role role = RoleJsonParser.parseRole(jsonRole);
                                                roles.add(role);
                                            }

                                            for (Role role : roles) {
                                                RoleItem roleItem = new RoleItem();
                                                roleItem.type = RoleItem.TYPE_ROLE;
                                                roleItem.role = role;
                                                allItems.add(roleItem);
                                            }
                                            // Replaces the whole list with role rows only; no
                                            // account headers are built on this path.
                                            listView.setItems(allItems);
                                            listView.setRefreshing(false);
                                        }
                                        // Also stops the spinner when no key matched the game, in
                                        // which case the old items remain.
                                        listView.setRefreshing(false);
                                    }
                                });
                            } else {
                                // On failure the spinner is stopped on the main handler and the
                                // toast is posted separately through UiThreadExecutor.
                                AppContext.getInstance().getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setRefreshing(false);
                                    }
                                });
                                UiThreadExecutor.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TGTToast.showToast("拉取角色列表失败");
                                    }
                                });
                            }
                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(scene);
                }
            }

            @Override
            public boolean hasMore(SwipeRefreshBaseView recyclerView) {
                // There is no paging, so onLoadMore is never expected to load anything.
                return false;
            }
        });
        // Only role rows get the back-reference, because only they read the selection and forward
        // clicks. Account rows don't use it.
        listView.setViewHolderCreatedListener(new SwipeRefreshRecyclerListView.OnViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int index, final BaseRecyclerViewHolder holder) {
                if (holder instanceof RoleItemHoder) {
                    ((RoleItemHoder) holder).roleSwitchView = NewCommonRoleSwitchView.this;
                }
            }
        });
    }

    public Role getCurrentSelectedRole() {
        return mCurrentSelectedRole;
    }

    /**
     * Uses the signed-in user's id, so refreshes take the local-cache path.
     */
    public void initData(int gameId) {
        this.gameId = gameId;
        listView.setRefreshing(true);
        userId = AccountMgr.getInstance().getMyselfUserId();
    }

    /**
     * Any userId other than the signed-in user's makes refreshes fetch over the network and show
     * role rows only.
     */
    public void initData(int gameId, long userId) {
        this.gameId = gameId;
        this.userId = userId;
        listView.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        // Opening account management also closes the panel through a programmatic click on the
        // close button, which reaches onCloseClickListener, and then reports a statistics event.
        if (v.getId() == IdRes.ACCOUNT_MANAGE) {
            MyAccountManageActivity.launch(getContext(), 1);
            close.callOnClick();
            StatisticsReporter.forwardToIg("501", "23208");
        } else if (v.getId() == IdRes.CLOSE) {
            if (onCloseClickListener != null) {
                onCloseClickListener.onClick(v);
            }
        }
    }

    /**
     * Runs the same load path as pull-to-refresh.
     */
    public void refresh() {
        listView.onRefresh();
    }

    public void setCurrentSelectedRole(Role currentSelectedRole) {
        // Rebinding all rows is what moves the highlight, because each role row compares its role
        // with this field in convertView.
        mCurrentSelectedRole = currentSelectedRole;
        listView.notifyAdapterDataChanged();
    }

    public void setOnCloseClickListener(OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public void setOnRoleSelectListener(ProfileParams onRoleSelectListener) {
        this.onRoleSelectListener = onRoleSelectListener;
    }

    /**
     * 判断是否现在的玩家，非自己角色列表不显示设置绑定按钮
     */
    public void updateBindRoleButtonState() {
        // This only ever hides the button; nothing in this view makes it visible again.
        if (userId != AccountMgr.getInstance().getMyselfUserId()) {
            accountManage.setVisibility(View.GONE);
        }
    }

    /**
     * type serves as both the view type and the kind of row; role holds either the account record
     * or the game role.
     */
    public static class RoleItem extends ListItem {
        public static final int TYPE_ACCOUNT = 1;
        public static final int TYPE_ROLE = 2;

        private Role role;
        private int type;

        @Override
        public int getViewType() {
            return type;
        }
    }

    public static class RoleItemHoder extends BaseRecyclerViewHolder<RoleItem> {
        private TextView roleName;
        private TextView roleInfo;
        private ImageView roleHonorIcon;
        private View roleCardBg;
        /**
         * Kept so the click listener set in convertView sends the role of the most recent bind.
         */
        private Role role;
        /**
         * Null until the view-holder-created listener sets it; until then the row is never
         * highlighted and taps are ignored.
         */
        private NewCommonRoleSwitchView roleSwitchView;

        public RoleItemHoder(View itemView) {
            super(itemView);
            roleName = itemView.findViewById(IdRes.ROLE_NAME);
            roleInfo = itemView.findViewById(IdRes.ROLE_INFO);
            roleCardBg = itemView.findViewById(IdRes.ROLE_CARD_BG);
            roleHonorIcon = itemView.findViewById(IdRes.ROLE_HONOR_ICON);
        }

        @Override
        public void convertView(int viewType, RoleItem data) {
            super.convertView(viewType, data);
            // If the data or its role is null, the row keeps whatever it showed from an earlier
            // bind.
            if (data != null && data.role != null) {
                role = data.role;
                roleName.setText(data.role.f_roleName);
                // f_roleText is read as a JSON array of strings, joined with " | " and with empty
                // entries skipped; for example ["S1","","Lv30"] becomes "S1 | Lv30". Empty text
                // gives "". Text that isn't valid JSON throws before roleText is replaced, so the
                // raw f_roleText is shown.
                String roleText = data.role.f_roleText;
                try {
                    StringBuffer sbRoleText = new StringBuffer();
                    if (!TextUtils.isEmpty(data.role.f_roleText)) {
                        JSONArray jsonArray = new JSONArray(data.role.f_roleText);
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            String text = jsonArray.getString(i);
                            if (null != text && 0 < text.length()) {
                                if (sbRoleText.length() > 0) {
                                    sbRoleText.append(" | ");
                                }
                                sbRoleText.append(text);
                            }
                        }
                    }
                    roleText = sbRoleText.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                roleInfo.setText(roleText);
                // Highlighting needs both the back-reference and a selected role, and is decided
                // by f_roleId; every other row gets the normal card and colours.
                if (null != roleSwitchView && null != roleSwitchView.mCurrentSelectedRole && role.f_roleId == roleSwitchView.mCurrentSelectedRole.f_roleId) {
                    roleCardBg.setBackgroundResource(DrawableIds.CARD_SELECTED);
                    roleName.setTextColor(roleName.getContext().getResources().getColor(ColorRes.COLOR_SELECTED_TEXT));
                    roleInfo.setTextColor(roleName.getContext().getResources().getColor(ColorRes.COLOR_SELECTED_TEXT));
                } else {
                    roleCardBg.setBackgroundResource(DrawableIds.CARD_NORMAL);
                    roleName.setTextColor(roleName.getContext().getResources().getColor(ColorRes.COLOR_NAME));
                    roleInfo.setTextColor(roleName.getContext().getResources().getColor(ColorRes.COLOR_INFO));
                }
                final String f_honorIcon = role.f_honorIcon;
                // INVISIBLE rather than GONE keeps the icon's space in the layout when there is no
                // honor URL.
                roleHonorIcon.setVisibility(TextUtils.isEmpty(f_honorIcon) ? View.INVISIBLE : View.VISIBLE);
                WGImageLoader.displayUrl(f_honorIcon, roleHonorIcon);
                // The listener is set again on every bind so that a recycled holder reports its
                // current role.
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (roleSwitchView != null && roleSwitchView.onRoleSelectListener != null) {
                            roleSwitchView.onRoleSelectListener.onRoleSelected(role);
                        }
                    }
                });
            }
        }
    }

    public static class AccountItemHoder extends BaseRecyclerViewHolder<RoleItem> {
        private ImageView avatar;
        private TextView accountName;
        private TextView accountType;

        public AccountItemHoder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(IdRes.AVATAR);
            accountName = itemView.findViewById(IdRes.ACCOUNT_NAME);
            accountType = itemView.findViewById(IdRes.ACCOUNT_TYPE);
        }

        @Override
        public void convertView(int viewType, RoleItem data) {
            super.convertView(viewType, data);
            // Assumes data and data.role are non-null, as getRoleItems always sets them for
            // account rows.
            com.tencent.wegame.common.imageloader.WGImageLoader.displayUrl(data.role.f_roleIcon, avatar);
            String username = data.role.f_uin;
            // For f_accountType 2 the row shows f_roleName; otherwise it shows the f_uin.
            if (data.role.f_accountType == 2) {
                username = data.role.f_roleName;
            }
            accountName.setText(username);
            // The text from getAccountType() is shown in parentheses after the name.
            accountType.setText(String.format("(%s)", data.role.getAccountType()));
        }
    }
}
