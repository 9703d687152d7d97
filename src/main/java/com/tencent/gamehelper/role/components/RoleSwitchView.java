/*
 * Lists a user's game roles and lets one be picked, loading them from the local RoleManager when
 * the user is the signed-in one (isSelf) or through a RoleListScene request otherwise. Loaded
 * roles go into roleList, which the RoleSwitchAdapter displays; taps in the adapter and automatic
 * selections both pass through defaultListener, which drops a repeat of the current role id,
 * updates currentRole, then notifies roleListener and reports the switch. A RoleChangeReceiver,
 * registered only while the view is attached, reloads or reselects when role data changes. The
 * constructors that take a user id assign it before init, which reads it to decide isSelf and
 * thereby the account section and manage entry.
 */
package com.tencent.gamehelper.role.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.AccountHelper;
import bili.UiThreadExecutor;
import bili.SafeCollectionUtils;
import bili.FloatDensityUtil;
import bili.DrawableIds;
import bili.GameIdMapping;
import bili.GameToolsManager;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.NumberParser;
import bili.RoleJsonParser;
import bili.RoleListScene;
import bili.RoleViewHelper;
import bili.Router;
import bili.SceneCenter;
import bili.StatReporter;
import bili.StringIds;
import bili.SwitchRoleScene2;
import bili.ViewIds;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleSwitchView extends FrameLayout {
    private RoleSwitchAdapter roleAdapter;
    /**
     * Filled by updateRoles or requestRoles and handed to the adapter in init.
     */
    private List<Role> roleList = new ArrayList();
    private long userId;
    private int gameId;
    private Context context;
    private RoleChangeReceiver receiver;
    /**
     * Starts false; setVisible acts only when the value changes.
     */
    private boolean visible = false;
    private TextView manageButton;
    private Role currentRole;
    private String sourceTag;
    private Properties extraParams;
    /**
     * True when userId is the signed-in user; chooses local versus network loading, shows the
     * account section and lets the receiver react.
     */
    public boolean isSelf;
    private RoleSwitchListener roleListener;

    /**
     * Central switch handler. A role with the same f_roleId as currentRole is ignored, while a
     * null on either side always passes. Example: currentRole id 5, switch to id 5 does nothing;
     * switch to id 7 sets currentRole, calls roleListener and reports. The report only happens
     * when roleListener is set, but currentRole is updated either way.
     */
    private RoleSwitchListener defaultListener = new RoleSwitchCallback() {

        @Override
        public void onRoleSwitch(Role role) {
            if (currentRole == null || role == null || currentRole.f_roleId != role.f_roleId) {
                currentRole = role;
                if (roleListener != null) {
                    roleListener.onRoleSwitch(role);
                    TLog.d("RoleSwitchView", "RoleSwitchView.onRoleSwitch: " + role);
                    reportRoleSwitch(role, sourceTag, extraParams, isSelf);
                }
            }
        }

        @Override
        public void onError2(int errorCode, String errorMsg) {
            if (roleListener != null && roleListener instanceof RoleSwitchCallback) {
                ((RoleSwitchCallback) roleListener).onError2(errorCode, errorMsg);
            }
        }

        @Override
        public void onEmpty() {
            if (roleListener != null && roleListener instanceof RoleSwitchCallback) {
                ((RoleSwitchCallback) roleListener).onEmpty();
            }
        }

    };
    private ViewGroup emptyContainer;
    private TextView titleText;
    /**
     * Role id to preselect on the first local load; 0 means look up the account's current role,
     * then fall back to the main role.
     */
    private long initialRoleId;

    public interface RoleSwitchListener {
        void onRoleSwitch(Role role);
    }

    public interface RoleSwitchCallback extends RoleSwitchListener {
        void onError2(int errorCode, String errorMsg);

        void onEmpty();
    }

    private AccountManageListener accountListener;

    /**
     * Holds the view through a WeakReference, so the registered receiver does not keep it
     * reachable; once the view is collected, broadcasts are ignored. Only views showing the
     * signed-in user's roles react.
     */
    private static class RoleChangeReceiver extends BroadcastReceiver {

        WeakReference<RoleSwitchView> viewRef;

        public RoleChangeReceiver(RoleSwitchView view) {
            this.viewRef = new WeakReference(view);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            RoleSwitchView view = null;
            if (viewRef != null) {
                view = viewRef.get();
            }
            if (view == null) {
                return;
            }
            if (!view.isSelf) {
                return;
            }
            Role role = view.getCurrentRole2();
            // If there is no current role or RoleManager no longer has it, the list is reloaded
            // with no default so a new role is chosen, and the listener is notified with that
            // role; updateRoles has usually set it already, so the second call is dropped unless
            // the role is null. Otherwise refresh keeps the current role.
            if (role == null || !RoleManager.getInstance().containsRole(role.f_roleId)) {
                view.updateRoles(null);
                view.defaultListener.onRoleSwitch(view.currentRole);
            } else {
                view.refresh();
            }
        }

    }

    /**
     * Returns null for null or empty input; otherwise drops null entries and keeps the first role
     * for each (f_roleId, f_openId) pair, two null openIds counting as equal. Example: [A(1,"x"),
     * B(1,"x"), C(1,null)] gives [A, C]. Each role is compared against all kept roles, so cost
     * grows with the square of the list size.
     */
    private ArrayList<Role> filterDuplicateRoles(List<Role> roles) {
        if (roles == null || roles.size() <= 0) {
            return null;
        }
        ArrayList<Role> validRoles = new ArrayList(0);
        for (Role role : roles) {
            if (role == null) {
                continue;
            }
            boolean isExist = false;
            for (Role role1 : validRoles) {
                if (role1 == null) {
                    continue;
                }
                if (role.f_roleId == role1.f_roleId) {
                    if ((role.f_openId == null && role1.f_openId == null)
                            || (role.f_openId != null && role.f_openId.equals(role1.f_openId))) {
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                validRoles.add(role);
            }
        }
        return validRoles;
    }

    /**
     * Returns "" for null; for three fixed game ids the stored name is replaced by a short label,
     * otherwise f_gameName is used.
     */
    public static String getGameName(GameItem gameItem) {
        if (gameItem == null) {
            return "";
        }
        String gameName = gameItem.f_gameName;
        switch (gameItem.f_gameId) {
            case 10011:
                gameName = "CF";
                break;
            case 20003:
                gameName = "CFM";
                break;
            case 10038:
                gameName = "CFHD";
                break;
        }
        return gameName;
    }

    private void init(Context context) {
        isSelf = userId == AccountMgr.getInstance().getMyselfUserId();
        this.context = context;

        LayoutInflater.from(context).inflate(LayoutIds.roleSwitchView, this);
        ListView listView = findViewById(ViewIds.roleListView);
        titleText = findViewById(ViewIds.titleText);

        // Setting a null listener still marks the view clickable, so taps on the background are
        // consumed without any action.
        View dimmedView = findViewById(ViewIds.switchBackground);
        if (dimmedView != null) {
            dimmedView.setOnClickListener(null);
            updateBackground();
        }

        roleAdapter = new RoleSwitchAdapter(this.context, roleList);
        // Taps in the list go through defaultListener, giving them the same dedupe and reporting
        // as automatic selections.
        roleAdapter.setRoleListener(defaultListener);
        listView.setAdapter(roleAdapter);
        // 设置角色更新的通知.
        receiver = new RoleChangeReceiver(this);
        // The receiver is registered through the application context in onAttachedToWindow. It
        // has to be unregistered with that same manager, which onDetachedFromWindow does.

        // 角色管理.
        manageButton = (TextView) findViewById(ViewIds.manageButton);
        updateManageEntry();
        // The empty container is hidden at first and handed to the adapter as its empty view.
        emptyContainer = (ViewGroup) findViewById(ViewIds.emptyContainer);
        if (emptyContainer != null) {
            ViewGroup emptyContent = emptyContainer.findViewById(ViewIds.emptyContent);
            TextView emptyText = emptyContainer.findViewById(ViewIds.emptyText);
            emptyText.setText("当前没有游戏角色，快来添加吧!");

            LinearLayout.LayoutParams emptyParam = (LinearLayout.LayoutParams) emptyContent.getLayoutParams();
            emptyContainer.setVisibility(GONE);
            roleAdapter.setEmptyView(emptyContainer);
        }
        // Title uses the short name from getGameName; platform id 1006 gets a fixed title, and an
        // unknown game id a generic one.
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem != null) {
            String gameName = getGameName(gameItem);
            if (GameIdMapping.platformId == 1006) {
                titleText.setText("角色切换");
            } else {
                titleText.setText("切换" + gameName + "游戏角色");
            }
        } else {
            titleText.setText("切换角色");
        }
        View accountInfo = findViewById(ViewIds.accountInfo);
        View accountManger = findViewById(ViewIds.accountManager);
        // The account card and its manage link exist only for the signed-in user; the link opens
        // the account manager route and then notifies accountListener.
        if (isSelf) {
            accountInfo.setVisibility(VISIBLE);
            accountManger.setVisibility(VISIBLE);

            bindAccount();
            accountManger.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.open(v.getContext(), "accountManager");
                    if (accountListener != null) {
                        accountListener.onManageClick();
                    }
                }
            });
        } else {
            accountInfo.setVisibility(GONE);
            accountManger.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when the source tag is empty or the role is null. Extras are merged after the
     * base keys, so an extra with the same key replaces tabGameId, roleUin or source. For the
     * signed-in user it also sends a SwitchRoleScene2 with the role's uin, "" when the role has
     * none.
     */
    public static void reportRoleSwitch(Role role, String context, Properties extras, boolean isSelf) {
        if (TextUtils.isEmpty(context) || role == null) {
            return;
        }
        Properties properties = new Properties();
        properties.put("tabGameId", role.f_gameId);
        properties.put("roleUin", TextUtils.isEmpty(role.f_uin) ? "" : role.f_uin);
        properties.put("source", context);
        if (extras != null) {
            properties.putAll(extras);
        }
        StatReporter.report("5", "20420", properties);
        if (isSelf) {
            sendRoleUpdate(TextUtils.isEmpty(role.f_uin) ? "" : role.f_uin);
        }
    }

    public static void sendRoleUpdate(String uin) {
        // The game id comes from GameToolsManager, not from the role being reported.
        long gameId = GameToolsManager.getInstance().getGameId();
        SwitchRoleScene2 netScene = new SwitchRoleScene2(gameId, uin);
        SceneCenter.getInstance().sendInBackground(netScene);
    }

    /**
     * With more than 4 roles the list is capped at 4.5 rows so the half row shows there is more to
     * scroll; with 68dp rows that is 306dp. For 4 or fewer the existing params are set back
     * unchanged.
     */
    private void adjustListHeight() {
        int itemHeight = FloatDensityUtil.dp2px(getContext(), 68f);
        View listContainer = findViewById(ViewIds.listContainer);
        ViewGroup.LayoutParams params = listContainer.getLayoutParams();
        if (roleList.size() > 4) {
            params.height = (int) (4.5 * itemHeight);
        }
        listContainer.setLayoutParams(params);
    }

    /**
     * Shows the button only for the signed-in user, and never when GameManager.isNewCommon is
     * true. The games considered are this.gameId when positive, else the gather sub-games for
     * current game ids 1001, 1002 and 1006, else the selected game list; games without local roles
     * are dropped. If none remain and isDNFIP is false, the button opens the role home page;
     * otherwise it opens the role page for this.gameId.
     */
    private void updateManageEntry() {
        manageButton.setVisibility(isSelf ? VISIBLE : GONE);
        if (GameManager.isNewCommon()) {
            manageButton.setVisibility(GONE);
        }
        List<GameItem> selectedGameList = new ArrayList();
        final HashMap<Integer, List<Role>> bindRoleMap = new HashMap<>();
        int gameId = this.gameId;
        if (gameId > 0) {
            GameItem gameItem = new GameItem();
            gameItem.f_gameId = gameId;
            selectedGameList.add(gameItem);
        } else {
            if (GameManager.getInstance().getCGame().f_gameId == 1001 || GameManager.getInstance().getCGame().f_gameId == 1002
                    || GameManager.getInstance().getCGame().f_gameId == 1006) {
                selectedGameList = GameManager.getInstance().getSelectedGatherSubGameItems();
            } else {
                selectedGameList = GameManager.getInstance().getSelectedGameList();
            }

        }
        List<GameItem> validGames = new ArrayList<GameItem>();
        if (!SafeCollectionUtils.isEmpty(selectedGameList)) {
            for (GameItem gameItem : selectedGameList) {
                List<Role> rolesByGameId = RoleManager.getInstance().getRolesByGameId(gameItem.f_gameId);
                if (!SafeCollectionUtils.isEmpty(rolesByGameId)) {
                    bindRoleMap.put(gameItem.f_gameId, rolesByGameId);
                    validGames.add(gameItem);
                }
            }
        }

        if (SafeCollectionUtils.isEmpty(validGames) && !GameManager.isDNFIP()){
            if (isSelf) {
                manageButton.setText("角色管理");
                manageButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoleViewHelper.openRoleHomeUri(context, userId);
                    }
                });
            }

            return;
        }

        if (isSelf) {
            manageButton.setText("角色管理");
            manageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context != null) {
                        // Reads this.gameId at click time, so a later setGameId or updateRoles
                        // fallback is used.
                        RoleViewHelper.openGameRoleUri(context, RoleSwitchView.this.gameId, userId);
                    }
                }
            });
        }
    }

    /**
     * Only the manage button's visibility follows this flag.
     */
    public void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;

            View manageButton = findViewById(ViewIds.manageButton);
            manageButton.setVisibility(this.visible ? VISIBLE : GONE);

        }
    }

    /**
     * Reloads while keeping currentRole as the preferred selection.
     */
    public void refresh() {
        updateRoles(currentRole);
    }

    /**
     * Does nothing before init has built the adapter. The list is always cleared first; a gameId
     * of 0 is replaced by the current game id and that value is kept in the field.
     */
    public void updateRoles(Role defaultRole) {
        if (roleAdapter == null) {
            return;
        }
        Role selectedRole = defaultRole;
        roleList.clear();
        if (gameId == 0) {
            gameId = AccountMgr.getInstance().getCurrentGameId();
        }
        if (isSelf) {
            // 自己的角色.
            List<Role> allRoles = RoleManager.getInstance().getRolesByGameId(gameId);
            Log.d("RoleSwitchView", "allRoles:" + allRoles);
            Account account = AccountHelper.getAccount();
            List<Role> currentRoles = RoleManager.getInstance().getRoleByGameIdAndUin(gameId, account.getUin());
            Log.d("RoleSwitchView", "currentRoles:" + currentRoles);
            if (currentRoles != null) {
                currentRoles = filterDuplicateRoles(currentRoles);
                if (currentRoles != null) {
                    roleList.addAll(currentRoles);
                }
            }
            Log.d("RoleSwitchView", "updateRoleList:" + allRoles);
            adjustListHeight();
            // Without a default role: initialRoleId is taken from the account's current role once,
            // then the matching role is chosen; otherwise the main role; otherwise the first. The
            // loops do not break, so the last match wins. Example: roles [1, 2, 3], initialRoleId
            // 2, picks role 2; with initialRoleId 0 and 2 and 3 both main, picks 3.
            if (selectedRole == null && roleList.size() > 0) {
                selectedRole = roleList.get(0);
                if (initialRoleId == 0) {
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    if (role != null) {
                        initialRoleId = role.f_roleId;
                    }
                }
                if (initialRoleId != 0) {
                    for (Role role : roleList) {
                        if (role.f_roleId == initialRoleId) {
                            selectedRole = role;
                        }
                    }
                } else {
                    for (Role role : roleList) {
                        if (role.f_isMainRole) {
                            selectedRole = role;
                        }
                    }
                }
            }
            if (defaultListener != null) {
                // Runs even when selectedRole is null, so an empty list clears currentRole.
                defaultListener.onRoleSwitch(selectedRole);
            }
            Log.d("RoleSwitchView", "updateRoleList selectedRole:" + selectedRole);
            roleAdapter.setSelectedRole(selectedRole);
            if (roleList.isEmpty()) {
                findViewById(ViewIds.accountInfo).setVisibility(GONE);
            }
        } else {
            // Other users' roles come from the network; the list was cleared above and is refilled
            // asynchronously.
            requestRoles();
        }
    }

    public void updateBackground() {
        View dimmedView = findViewById(ViewIds.switchBackground);

        //地下城：按子游戏换背景色
        if (GameManager.isDNFIP()) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
            if (dimmedView != null && gameItem != null) {
                if (gameItem.f_gameId == 10014) {
                    dimmedView.setBackgroundResource(DrawableIds.subGameBackground);
                } else {
                    dimmedView.setBackgroundResource(DrawableIds.defaultBackground);
                }
            }
        }
    }

    public Role getCurrentRole2() {
        return currentRole;
    }

    /**
     * With userId 0 or negative, no request is made and the selection is cleared without notifying
     * listeners. The result is handled on the UI thread: roles are read from data[gameId as a
     * string], appended to roleList and the first one selected.
     */
    public void requestRoles() {
        if (userId > 0) {
            LegacyNetScene netScene = new RoleListScene(NumberParser.toLongString(userId), gameId);
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int result, int errorCode, String errorMsg, final JSONObject responseObj, Object data) {
                    UiThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            final List<Role> roleList = new ArrayList();
                            if (result == 0 && errorCode == 0) {
                                JSONObject dataObj = responseObj.optJSONObject("data");
                                if (dataObj != null) {
                                    JSONArray gameRoleList = dataObj.optJSONArray(NumberParser.toIntString(gameId));
                                    if (gameRoleList != null) {
                                        for (int i = 0; i < gameRoleList.length(); i++) {
                                            Role role = RoleJsonParser.parseRole(gameRoleList.optJSONObject(i));
                                            if (role != null) {
                                                roleList.add(role);
                                            }
                                        }
                                    }
                                }
                                RoleSwitchView.this.roleList.addAll(roleList);
                                Role selectedRole = RoleSwitchView.this.roleList.isEmpty() ? null : RoleSwitchView.this.roleList.get(0);
                                if (selectedRole != null) {
                                    if (defaultListener != null) {
                                        // When isDNFIP is true, an existing currentRole is kept
                                        // and neither path notifies defaultListener; otherwise the
                                        // first role is announced and then marked in the adapter.
                                        if (GameManager.isDNFIP()) {
                                            if (currentRole != null) {
                                                setCurrentRole(currentRole);
                                            } else {
                                                setCurrentRole(selectedRole);
                                            }
                                        } else {
                                            defaultListener.onRoleSwitch(selectedRole);
                                            setCurrentRole(selectedRole);
                                        }
                                    }
                                } else {
                                    // An empty or missing data array counts as success with no
                                    // roles, reported through onEmpty; a failed request shows a
                                    // toast and calls onError2 instead. Both reach the caller only
                                    // if roleListener is a RoleSwitchCallback.
                                    if (defaultListener != null && defaultListener instanceof RoleSwitchCallback) {
                                        ((RoleSwitchCallback) defaultListener).onEmpty();
                                    }
                                }
                            } else {
                                TGTToast.showToast(errorMsg + "");
                                if (defaultListener != null && defaultListener instanceof RoleSwitchCallback) {
                                    ((RoleSwitchCallback) defaultListener).onError2(errorCode, errorMsg);
                                }
                            }
                        }
                    });
                }
            });
            SceneCenter.getInstance().sendInBackground(netScene);
        } else {
            setCurrentRole(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The action name comes from a string resource; registering on the application context's
        // LocalBroadcastManager matches the unregister in onDetachedFromWindow.
        IntentFilter filter = new IntentFilter();
        filter.addAction(this.context.getString(StringIds.roleUpdateAction));
        LocalBroadcastManager.getInstance(this.context.getApplicationContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }

    public interface AccountManageListener {
        void onManageClick();
    }

    /**
     * Only called for the signed-in user. A login account type of 1 shows one label and every
     * other value the other.
     */
    private void bindAccount() {
        ImageView icon = (ImageView) findViewById(ViewIds.avatarImage);
        TextView nickName = (TextView) findViewById(ViewIds.nickNameText);
        TextView loginType = (TextView) findViewById(ViewIds.loginTypeText);
        TextView userId = (TextView) findViewById(ViewIds.userIdText);

        Account account = AccountHelper.getAccount();
        ImageViewLoader.loadImage(account.getAvatar(), icon);
        nickName.setText(account.getNickName());
        loginType.setText(account.getLoginAccountType() == 1 ? "(QQ登录)" : "(微信登录)");
        userId.setText("助手Id:" + account.getUserId());
    }

    public RoleSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoleSwitchView(@NonNull Context context) {
        super(context);
        userId = AccountMgr.getInstance().getMyselfUserId();
        init(context);
    }

    /**
     * Sets the selection directly, bypassing defaultListener, so no listener call or report
     * happens. Needs the adapter created by init.
     */
    public void setCurrentRole(Role role) {
        this.currentRole = role;
        roleAdapter.setSelectedRole(role);
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setAccountListener(AccountManageListener listener) {
        this.accountListener = listener;
    }

    public RoleSwitchView(@NonNull Context context, long userId, int gameId) {
        this(context, userId, gameId, 0);
    }

    public RoleSwitchView(@NonNull Context context, long userId, int gameId, long roleId) {
        super(context);
        this.userId = userId;
        this.gameId = gameId;
        this.initialRoleId = roleId;
        init(context);
    }

    public void setExtraParams(String sourceTag, Properties extraParams) {
        this.extraParams = extraParams;
        this.sourceTag = sourceTag;
    }

    public void setRoleListener(RoleSwitchListener roleListener) {
        this.roleListener = roleListener;
    }

    /**
     * Only isSelf and userId change; the title, account section and manage entry set up in init
     * keep their state, while the next updateRoles and the receiver use the new isSelf.
     */
    public void setUserId(long id) {
        this.isSelf = id == AccountMgr.getInstance().getMyselfUserId();
        this.userId = id;
    }

}
