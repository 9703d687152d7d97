/*
 * Static helpers that link a WebViewFragment's role-switching UI with the page's JavaScript.
 * bindRoleSwitcher and bindDnfRoleSwitcher create a RoleSwitchDispatcher, store it on the
 * fragment, fill a role label and make taps toggle the dispatcher, with the label's selected state
 * tracking whether it is open. postRoleSwitch, postRoleSwitchDialog and showBottomRoleSwitch run
 * on the UI thread through UiThreadExecutor and read JSON params from the page. They report a
 * picked role through notifyRoleSelected, which either calls fragment.onRoleSwitched or calls a
 * named JS function with JSON from buildRoleJson. openWebPage turns JSON params into LaunchParams
 * for Navigator.
 */
package com.tencent.gamehelper.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import bili.UiThreadExecutor;
import bili.FloatDensityUtil;
import bili.DimenRes;
import bili.DrawableIds3;
import bili.GameIdMapping;
import bili.LaunchParams;
import bili.LayoutIds;
import bili.Navigator;
import bili.PlatformAccountInfo;
import bili.ProfileParams;
import bili.ResourcesHelper;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.ui.role.RoleSwitchDispatcher;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.smtt.sdk.WebView;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewRoleHelper {

    /**
     * Builds a javascript: URL such as javascript:onRole({"roleId":1}) for functionName "onRole";
     * jsonParam is inserted without quoting, so it has to be a valid JS expression like a JSON
     * object.
     */
    public static void callJsFunction(WebView webView, String functionName, String jsonParam) {
        webView.loadUrl(String.format("javascript:%s(%s)", functionName, jsonParam));
    }

    /**
     * putOpt skips null values, so absent account, game or role data simply leaves keys out; when
     * a JSONException occurs it is printed and the fields added so far are still returned.
     */
    private static String buildRoleJson(Role role) {
        JSONObject jsonObject = new JSONObject();
        try {
            PlatformAccountInfo userInfo = AccountMgr.getInstance().getPlatformAccountInfo();
            if (userInfo != null) {
                jsonObject.putOpt("userId", userInfo.userId);
                jsonObject.putOpt("token", userInfo.token);
            }
            GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameInfo != null) {
                jsonObject.putOpt("gameId", gameInfo.f_gameId);
                GameManager.getInstance();
                // For gather games the game name comes only from the role below; in the other case
                // a present role's f_gameName replaces this value anyway.
                if (!GameManager.isGatherGame()) {
                    jsonObject.putOpt("gameName", gameInfo.f_gameName);
                }
            }
            // A null role means the account's current role; if that is also null, no role keys are
            // written.
            if (role == null) {
                role = AccountMgr.getInstance().getCurrentRole();
            }
            if (role != null) {
                jsonObject.putOpt("subGameId", role.f_gameId);
                // "roleId" holds f_newOriginalRoleId while "uniqueRoleId" holds f_roleId, so page
                // code must read the key that matches the id it needs.
                jsonObject.putOpt("roleId", role.f_newOriginalRoleId);
                jsonObject.putOpt("roleName", role.f_roleName);
                jsonObject.putOpt("roleLevel", role.f_stringLevel);
                jsonObject.putOpt("areaId", role.f_areaId);
                jsonObject.putOpt("areaName", role.f_areaName);
                jsonObject.putOpt("serverId", role.f_serverId);
                jsonObject.putOpt("serverName", role.f_serverName);
                // The boolean is sent as 1 or 0.
                jsonObject.putOpt("isMainRole", role.f_isMainRole ? 1 : 0);
                jsonObject.putOpt("uniqueRoleId", role.f_roleId);
                jsonObject.putOpt("roleJob", role.f_roleJob);
                jsonObject.putOpt("gameName", role.f_gameName);
                jsonObject.putOpt("openid", role.f_openId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Sets up the title-bar role label (roleNameTV) and detail line (detailTV) of fragmentView for
     * the given game and role. The game is gameItem's id unless the intent's non-zero
     * "sub_game_ID" extra overrides it. Nothing is bound when the fragment has no context.
     */
    public static void bindRoleSwitcher(View fragmentView, Intent intent, GameItem gameItem, Role selectedRole, long userId, WebViewFragment fragment) {
        TextView roleNameTV = fragmentView.findViewById(ViewIds3.roleName);
        TextView detailTV = fragmentView.findViewById(ViewIds3.roleDetail);

        Context context = fragment.getContext();
        if (context == null) {
            return;
        }

        // Fallback params when the label has none; their width is forced to WRAP_CONTENT below and
        // they are applied again at the end.
        ViewGroup.LayoutParams layoutParams = roleNameTV.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Run when the dispatcher is dismissed or cancelled: resets the arrow to point down
        // (except for CF-type gather games, which use their own arrow) and clears the selected
        // flag, so the next tap opens the panel again.
        final Runnable runnable = () -> {
            if (!GameManager.isCFTypeGatherGame()) {
                roleNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesHelper.getDrawable4(context, DrawableIds3.roleArrowDown), null);
            }
            roleNameTV.setSelected(false);
        };
        // Example: gameItem id 20001 with no extra gives 20001, an extra of 30002 gives 30002, and
        // a null gameItem with no extra gives 0.
        int selectedGameId = gameItem != null ? gameItem.f_gameId : 0;
        if (intent != null) {
            int subGameId = intent.getIntExtra("sub_game_ID", 0);
            if (subGameId != 0) {
                selectedGameId = subGameId;
            }
        }
        // New-common mode passes the game item and sets both dismiss and cancel listeners; the
        // other mode passes the game id and anchors the dispatcher on fragmentView with a
        // PopupWindow dismiss listener. Both send picked roles to fragment.onRoleSwitched.
        if (GameManager.isNewCommon()) {
            GameItem selectedGameItem = GameManager.getInstance().getGameItemById(selectedGameId);
            ProfileParams profileParams = new ProfileParams() {
                @Override
                public void onRoleSelected(Role role) {
                    fragment.onRoleSwitched(role);
                }
            };
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    runnable.run();
                }
            };
            final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    runnable.run();
                }
            };
            fragment.roleSwitchDispatcher = new RoleSwitchDispatcher(context, userId, selectedGameItem, selectedRole, profileParams, dismissListener, cancelListener);
        } else {
            RoleSwitchView.RoleSwitchListener roleSwitchListener = new RoleSwitchView.RoleSwitchListener() {
                @Override
                public void onRoleSwitch(Role role) {
                    fragment.onRoleSwitched(role);
                }
            };
            PopupWindow.OnDismissListener dismissListener2 = new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    runnable.run();
                }
            };
            fragment.roleSwitchDispatcher = new RoleSwitchDispatcher(context, roleSwitchListener, dismissListener2, userId, selectedGameId, selectedRole, fragmentView);
        }
        // Called once at bind time, right after creation and before any tap can show the
        // dispatcher.
        fragment.roleSwitchDispatcher.refreshData();

        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // CF-type gather games show the role description in 14dp text with a fixed arrow and hide
        // the detail line; this branch reads selectedRole.getDesc() with no null check.
        if (GameManager.isCFTypeGatherGame()) {
            roleNameTV.setText(selectedRole.getDesc());
            roleNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            roleNameTV.setCompoundDrawablePadding(FloatDensityUtil.dp2px(context, 4));
            roleNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds3.cfRoleArrow, 0);
            detailTV.setVisibility(View.GONE);
        } else {
            roleNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(DimenRes.roleNameTextSize));
            // With no role the label shows a prompt to choose a game role, and the detail line is
            // built from empty strings.
            roleNameTV.setText(selectedRole != null ? selectedRole.f_roleName : "请选择游戏角色");
            detailTV.setVisibility(View.VISIBLE);
            String level = "";
            if (selectedRole != null) {
                level = selectedRole.f_stringLevel;
            }
            // Only an all-digit level goes through roleLevelFormat: "45" is formatted, "MAX" is
            // kept as is, and an empty level stays empty.
            if (!TextUtils.isEmpty(level) && TextUtils.isDigitsOnly(level)) {
                level = context.getString(StringRes.roleLevelFormat, level);
            }
            String server = "";
            if (selectedRole != null) {
                server = selectedRole.f_serverName;
            }
            // An empty server name falls back to the area name.
            if (TextUtils.isEmpty(server)) {
                if (selectedRole != null) {
                    server = selectedRole.f_areaName;
                }
            }
            // Example: server "S1" with level "45" gives "S1 | " followed by the formatted level;
            // with no role the text is " | ".
            detailTV.setText(server + " | " + level);
            roleNameTV.setCompoundDrawablePadding(FloatDensityUtil.dp2px(context, 3));
            roleNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesHelper.getDrawable4(context, DrawableIds3.roleArrowDown), null);
        }

        // One listener serves both the label and the detail line. The label's selected flag means
        // the panel is open: a tap then dismisses it, and otherwise it shows the panel from the
        // top, marks the fragment's current role and sets the flag.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a dispatcher exists.
                if (fragment == null || fragment.roleSwitchDispatcher == null) {
                    return;
                }
                if (roleNameTV.isSelected()) {
                    if (!GameManager.isCFTypeGatherGame()) {
                        roleNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesHelper.getDrawable4(context, DrawableIds3.roleArrowDown), null);
                    }
                    fragment.roleSwitchDispatcher.dismiss();
                    roleNameTV.setSelected(false);
                } else {
                    if (!GameManager.isCFTypeGatherGame()) {
                        roleNameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesHelper.getDrawable4(context, DrawableIds3.roleArrowUp), null);
                    }
                    fragment.roleSwitchDispatcher.setAnimationTopIn(true);
                    fragment.roleSwitchDispatcher.show();
                    fragment.roleSwitchDispatcher.setCurrentSelectedRole(fragment.selectedRole);
                    roleNameTV.setSelected(true);
                }
            }
        };
        roleNameTV.setOnClickListener(onClickListener);
        detailTV.setOnClickListener(onClickListener);

        roleNameTV.setLayoutParams(layoutParams);
    }


    /**
     * Binds the DNF role bar and returns without doing anything when GameManager.isDNFIP() is
     * false. Its dispatcher always uses the anchored constructor, whatever the new-common setting,
     * and its dismiss only clears the selected flag, without changing any arrow.
     */
    public static void bindDnfRoleSwitcher(View fragmentView, Intent intent, GameItem gameItem, Role selectedRole, long userId, WebViewFragment fragment) {
        if (!GameManager.isDNFIP()) {
            return;
        }
        final View rootView = fragment.getView();
        if (rootView == null) {
            return;
        }
        final Context context = fragment.getContext();
        View roleLayout;
        TextView roleNameTV;
        // On the first call the ViewStub is found and inflated; inflating takes it out of the
        // hierarchy, so later calls find null here and look up the inflated layout and name view
        // directly.
        ViewStub mStubRole = rootView.findViewById(ViewIds3.dnfRoleStub);
        if (mStubRole != null) {
            roleLayout = mStubRole.inflate();
            roleNameTV = roleLayout.findViewById(ViewIds3.dnfRoleName);
        } else {
            roleLayout = rootView.findViewById(ViewIds3.dnfRoleLayout);
            roleNameTV = rootView.findViewById(ViewIds3.dnfRoleName);
        }

        // Stops quietly if the layout has neither the inflated bar nor its name view.
        if (roleLayout == null || roleNameTV == null) {
            return;
        }


        int selectedGameId = gameItem != null ? gameItem.f_gameId : 0;
        if (intent != null) {
            int subGameId = intent.getIntExtra("sub_game_ID", 0);
            if (subGameId != 0) {
                selectedGameId = subGameId;
            }
        }

        final TextView roleNameView = roleNameTV;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                roleNameView.setSelected(false);
            }
        };

        RoleSwitchView.RoleSwitchListener roleSwitchListener = new RoleSwitchView.RoleSwitchListener() {
            @Override
            public void onRoleSwitch(Role role) {
                fragment.onRoleSwitched(role);
            }
        };
        PopupWindow.OnDismissListener dismissListener2 = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                runnable.run();
            }
        };
        // Replaces any dispatcher stored on the fragment by an earlier bind.
        fragment.roleSwitchDispatcher = new RoleSwitchDispatcher(context, roleSwitchListener, dismissListener2, userId, selectedGameId, selectedRole, fragmentView);
        fragment.roleSwitchDispatcher.refreshData();

        // The label falls back to a "no bound role" message when there is no role or its
        // description is empty.
        String name = "当前没有绑定游戏角色";
        if (selectedRole != null && !TextUtils.isEmpty(selectedRole.getDesc())) {
            name = selectedRole.getDesc();
        }
        roleNameTV.setText(name);

        // Same open/close toggle as in bindRoleSwitcher, keyed on the name view's selected flag,
        // but on the whole bar, with no arrow updates and no check for a null dispatcher.
        roleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roleNameView.isSelected()) {
                    fragment.roleSwitchDispatcher.dismiss();
                    roleNameView.setSelected(false);
                } else {
                    fragment.roleSwitchDispatcher.setAnimationTopIn(true);
                    fragment.roleSwitchDispatcher.show();
                    fragment.roleSwitchDispatcher.setCurrentSelectedRole(fragment.selectedRole);
                    roleNameView.setSelected(true);
                }
            }
        });
    }

    /**
     * Works out the game id, user id and JS callback name for a role-switch request from the page,
     * then queues the dialog with no anchor view.
     */
    private static void showRoleSwitchFromJson(Role role, String params, WebViewFragment fragment) {
        int gameId = 0;
        if (role != null) {
            gameId = role.f_gameId;
        } else if (GameManager.isCFTypeGatherGame()) {
            GameItem subGame = AccountMgr.getInstance().getCurrentSubGame();
            if (subGame != null) {
                gameId = subGame.f_gameId;
            } else {
                gameId = 10011;
            }
        }
        // The user id defaults to the logged-in user; when params are empty or do not parse,
        // userId and callback keep these defaults.
        long userId = AccountMgr.getInstance().getMyselfUserId();
        String callback = null;
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                // Example: a role with f_gameId 5 and params {"callback":"cb"} give gameId 5, the
                // own user id and callback "cb".
                gameId = jsonObject.optInt("gameId", gameId);
                userId = jsonObject.optLong("userId", AccountMgr.getInstance().getMyselfUserId());
                callback = jsonObject.optString("callback", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This already runs on the UI thread through postRoleSwitch, and postRoleSwitchDialog
        // queues the dialog once more through UiThreadExecutor.
        postRoleSwitchDialog(fragment, role, null, userId, gameId, callback);
    }

    /**
     * An empty callback name sends the role to the fragment's native handler; otherwise the named
     * JS function gets buildRoleJson(role), where a null role stands for the account's current
     * role.
     */
    static void notifyRoleSelected(WebViewFragment fragment, Role role, String callback) {
        if (TextUtils.isEmpty(callback)) {
            fragment.onRoleSwitched(role);
        } else {
            String roleInfoJson = buildRoleJson(role);
            callJsFunction(fragment.webView, callback, roleInfoJson);
        }
    }

    /**
     * Opens a page described by JSON params, inside the app with the JS API and sharing turned on.
     * Any exception, including invalid JSON, is printed and nothing is opened.
     */
    public static void openWebPage(String params, Role role, GameItem gameItem, WebViewFragment fragment) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String url = jsonObject.optString("url", "");
            int backType = jsonObject.optInt("backType", 0);
            int cardRole = jsonObject.optInt("roleSwitchType", 0);
            int cardGameId = jsonObject.optInt("subGameId", 0);
            boolean hideTitleBar = jsonObject.optBoolean("noTitleBar", false);

            // needCard is true only when RoleManager knows the role's f_roleId; that known role's
            // game also fills cardGameId when params give no non-zero "subGameId".
            boolean needCard = false;
            String officialRoleId = "";
            if (role != null) {
                Role rolePublic = RoleManager.getInstance().getRoleByRoleId(role.f_roleId);
                needCard = rolePublic != null;
                officialRoleId = String.valueOf(role.f_roleId);
                if (cardGameId == 0 && rolePublic != null) {
                    cardGameId = rolePublic.f_gameId;
                }
            }

            LaunchParams info = new LaunchParams();
            info.activity = fragment.getActivity();
            info.url = url;
            // Without a game item the page is opened under GameIdMapping.platformId.
            info.gameId = gameItem != null ? gameItem.f_gameId : GameIdMapping.platformId;
            info.openInApp = true;
            // A backType of 0, the default, sets finishOnBack; any other value clears it.
            info.finishOnBack = backType == 0;
            // the role id is only passed on when the role is not known to RoleManager
            info.roleId = needCard ? "" : officialRoleId;
            info.enableJsApi = true;
            info.enableShare = true;
            info.subGameId = cardGameId;
            info.noTitleBar = hideTitleBar;
            // A non-zero "roleSwitchType" turns on the role switch; values 1 to 3 also set
            // showRoleSwitchBar, and other values leave it as it is.
            if (cardRole != 0) {
                info.hasRoleSwitch = true;
                switch (cardRole) {
                    case 1:
                        info.roleSwitchType = 1;
                        info.showRoleSwitchBar = true;
                        break;
                    case 2:
                        info.roleSwitchType = 2;
                        info.showRoleSwitchBar = true;
                        break;
                    case 3:
                        info.roleSwitchType = 3;
                        info.showRoleSwitchBar = true;
                        break;
                    default:
                        info.roleSwitchType = 0;
                        break;
                }

                // Overwrites the value set in the switch, so roleSwitchType always ends up equal
                // to cardRole; for example 4 gives hasRoleSwitch true and roleSwitchType 4 without
                // showRoleSwitchBar being set.
                info.roleSwitchType = cardRole;
            } else {
                info.hasRoleSwitch = false;
            }
            Navigator.open(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a bottom sliding drawer with a RoleSwitchView on the UI thread. Nothing happens if the
     * fragment has no view.
     */
    public static void showBottomRoleSwitch(WebViewFragment fragment, Role role, String params) {
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                View root = fragment.getView();
                if (root == null) {
                    return;
                }
                // userId defaults to the logged-in user only when params parse; on a parse failure
                // it stays 0 and the account check below rejects the request unless the own id is
                // also 0.
                long myId = AccountMgr.getInstance().getMyselfUserId();
                int gameId = 0;
                long userId = 0L;
                String callback = null;
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    gameId = jsonObject.optInt("gameId", 0);
                    userId = jsonObject.optLong("userId", myId);
                    callback = jsonObject.optString("callback", null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the logged-in account and a non-zero gameId are accepted; any other request
                // shows a debug toast and returns.
                if (userId != myId) {
                    TGTToast.showDebugToast("底部角色切换-暂不支持非登录账号切换角色");
                    return;
                }
                if (gameId == 0) {
                    TGTToast.showDebugToast("底部角色切换-没有配置gameId");
                    return;
                }

                final String callbackCopy = callback;
                int roleDrawerId = ViewIds3.roleDrawer;
                // The first call inflates the drawer and builds its RoleSwitchView with this
                // call's userId, gameId and callback. Later calls only make the existing drawer
                // visible, so new gameId or callback values are not applied.
                SlidingDrawer drawer = root.findViewById(roleDrawerId);
                if (drawer == null) {
                    ViewStub viewStub = root.findViewById(ViewIds3.roleDrawerStub);
                    viewStub.setLayoutResource(LayoutIds.roleDrawerLayout);
                    View layout = viewStub.inflate();
                    drawer = layout.findViewById(roleDrawerId);
                    final RoleSwitchView view = new RoleSwitchView(fragment.getContext(), userId, gameId);
                    FrameLayout parentLL = layout.findViewById(ViewIds3.roleSwitchContainer);
                    parentLL.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    view.refresh();
                    final SlidingDrawer finalDrawer = drawer;
                    view.setRoleListener(new RoleSwitchView.RoleSwitchListener() {
                        @Override
                        public void onRoleSwitch(Role selectRole) {
                            // A pick is reported only when a role was selected and its f_roleId
                            // differs from the role passed in (any role counts when none was
                            // passed in); the drawer is toggled either way.
                            if (selectRole != null && (role == null || role.f_roleId != selectRole.f_roleId)) {
                                Properties properties = new Properties();
                                properties.put("url", fragment.getUrlWithoutQuery());
                                view.setExtraParams("webview", properties);
                                notifyRoleSelected(fragment, selectRole, callbackCopy);
                            }
                            finalDrawer.toggle();
                        }
                    });
                    view.refresh();
                    // The freshly built drawer starts closed.
                    drawer.close();
                } else {
                    drawer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Queues showRoleSwitchFromJson on the UI thread with the page's raw params.
     */
    public static void postRoleSwitch(WebViewFragment fragment, Role role, String params) {
        UiThreadExecutor.execute(() -> showRoleSwitchFromJson(role, params, fragment));
    }

    /**
     * selectedView becomes the anchor only for the anchored dispatcher built by
     * RoleSwitchRunnable; showRoleSwitchFromJson passes null.
     */
    public static void postRoleSwitchDialog(WebViewFragment fragment, Role selectedRole, View selectedView, long userId, int gameId, String callback) {
        UiThreadExecutor.execute(new RoleSwitchRunnable(fragment, gameId, callback, userId, selectedRole, selectedView));
    }
}
