/*
 * Wraps a RoleSwitchView in a full-screen, focusable PopupWindow shown at the top of a root view,
 * and forwards the view's role-switch, error and empty results to an optional caller listener
 * before closing. The constructor builds the view, the popup and a broadcast subscription. show
 * registers that subscription for the two platform account-switch events only while the popup is
 * hidden, and the popup's dismiss listener unregisters it, so registration and release stay
 * paired. Any EnumEvent broadcast, a click on the view or the account-manage button closes the
 * popup. A nested Dialog subclass hosts a given view as a dimmed, top-aligned panel.
 */
package com.tencent.gamehelper.role.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import bili.BroadcastEventHandle;
import bili.GameIdMapping;
import bili.ResourceStyles;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;

import java.util.Properties;

public class RoleSwitchWindow {
    private Context context;
    private long userId;
    private int gameId;
    private PopupWindow popupWindow;
    private long defaultRoleId;
    private RoleSwitchView switchView;
    private PopupWindow.OnDismissListener dismissListener;
    private RoleSwitchView.RoleSwitchListener roleSelectListener;
    private BroadcastEventHandle eventSubscription;

    /**
     * Internal listener handed to the view, and every outcome ends in dismiss(). Role switches
     * reach any RoleSwitchListener. onError2 and onEmpty reach the caller only if its listener
     * also implements RoleSwitchCallback; otherwise the popup just closes.
     */
    private RoleSwitchView.RoleSwitchListener switchListener = new RoleSwitchView.RoleSwitchCallback() {

        @Override
        public void onRoleSwitch(Role role) {
            if (roleSelectListener != null)
                roleSelectListener.onRoleSwitch(role);
            dismiss();
        }

        @Override
        public void onError2(int errorCode, String errorMsg) {
            if (roleSelectListener != null && roleSelectListener instanceof RoleSwitchView.RoleSwitchCallback)
                ((RoleSwitchView.RoleSwitchCallback) roleSelectListener).onError2(errorCode, errorMsg);
            dismiss();
        }

        @Override
        public void onEmpty() {
            if (roleSelectListener != null && roleSelectListener instanceof RoleSwitchView.RoleSwitchCallback)
                ((RoleSwitchView.RoleSwitchCallback) roleSelectListener).onEmpty();
            dismiss();
        }

    };

    /**
     * 实例化
     * @param userId 用户id
     * @param gameId 游戏id
     */
    public RoleSwitchWindow(Context context, long userId, int gameId) {
        // A defaultRoleId of 0 is passed on, and refreshing is on.
        this(context, userId, gameId, 0);
    }

    /**
     * 实例化
     * @param userId 用户id
     * @param gameId 游戏id
     * @param defaultRoleId 默认roleId
     */
    public RoleSwitchWindow(Context context, long userId, int gameId, long defaultRoleId) {
        // Delegates with isRefresh true, so the looked-up default role is pushed into the view at
        // construction.
        this(context, userId, gameId, defaultRoleId, true);
    }

    public RoleSwitchWindow(Context context, long userId, int gameId, long defaultRoleId, boolean isRefresh) {
        this.context = context;
        this.userId = userId;
        this.gameId = gameId;
        this.defaultRoleId = defaultRoleId;
        setupViews();
        // The lookup runs even when isRefresh is false, but its result is only used when
        // refreshing. With the three-argument constructor the id looked up is 0.
        Role role = RoleManager.getInstance().getRoleByRoleId(defaultRoleId);
        // When false, the view keeps only the defaultRoleId it was given in setupViews.
        if (isRefresh)
            setCurrentRole(role);
        Log.d("RoleSwitchWindow", "RoleSwitchWindow userId:" + userId + ", gameId:" + gameId + ", defaultRoleId:" + defaultRoleId);
    }

    /**
     * Runs once from the constructor. Every public method below relies on switchView and
     * popupWindow existing afterward.
     */
    private void setupViews() {
        switchView = new RoleSwitchView(context, userId, gameId, defaultRoleId);
        switchView.setUserId(userId);
        switchView.setGameId(gameId);
        switchView.setRoleListener(switchListener);
        // A click on the full-screen view closes the popup.
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // MATCH_PARENT in both directions with focusable true, so the popup covers the screen and
        // takes key input such as back.
        popupWindow = new PopupWindow(switchView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // The background is a ColorDrawable of colour 0, which is fully transparent, so the popup
        // has a background drawable without drawing anything.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(ResourceStyles.POPUP_ANIMATION);
        switchView.setAccountListener(new RoleSwitchView.AccountManageListener() {
            @Override
            public void onManageClick() {
                popupWindow.dismiss();
            }
        });
        // The handler only dismisses. It receives nothing until show registers the events.
        eventSubscription = new BroadcastEventHandle(context)
                .setOnEventHandler(new Function1<Object, Unit>() {
                    @Override
                    public Unit invoke(Object o) {
                        // Any EnumEvent closes the popup, and other payloads are ignored.
                        // Returning null satisfies Function1's Unit return type.
                        if (o instanceof BroadcastEventHandle.EnumEvent) {
                            Log.d("RoleSwitchWindow", "onAccountChange dismiss popWindow");
                            popupWindow.dismiss();
                        }
                        return null;
                    }
                });
        // Single exit path: every dismissal, whether from dismiss(), a click, a broadcast or the
        // manage button, first unregisters events and then notifies the caller's dismissListener.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (eventSubscription != null)
                    eventSubscription.unregisterEvents();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Goes through popupWindow.dismiss, so the dismiss listener above runs its unregister and
     * notify steps.
     */
    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Asks the view to reload its role list. The constructor never calls this, so callers
        // invoke it themselves.
        switchView.refresh();
        Log.d("RoleSwitchWindow", "loadData:");
    }

    /**
     * The names are crossed: this calls the view's updateRoles with whatever it is given, while
     * updateRole below calls the view's setCurrentRole.
     */
    public void setCurrentRole(Role role) {
        switchView.updateRoles(role);
    }

    /**
     * Null roles are ignored here, unlike setCurrentRole, which forwards its argument unchecked.
     */
    public void updateRole(Role role) {
        if (role != null) {
            switchView.setCurrentRole(role);
        }
    }

    /**
     * 设置消失监听
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        // Only stored here. It is invoked from the popup's dismiss listener after events are
        // unregistered.
        dismissListener = listener;
    }

    public void trackEvent(String eventId, Properties propertyMap) {
        // Only hands the id and properties to the view; nothing is reported from this class.
        switchView.setExtraParams(eventId, propertyMap);
    }

    public void setRoleSelectListener(RoleSwitchView.RoleSwitchListener listener) {
        // The listener must also implement RoleSwitchCallback to receive the error and empty
        // callbacks.
        roleSelectListener = listener;
    }

    /**
     * 在 rootView 顶部弹出窗口，rootView 为空时使用 Activity 的 DecorView
     */
    public void show(View rootView) {
        // A null rootView falls back to the decor view only when context is an Activity; otherwise
        // the method returns without showing anything.
        if (rootView == null && context instanceof Activity) {
            rootView = ((Activity) context).getWindow().getDecorView();
        }
        if (rootView == null || popupWindow == null) {
            return;
        }
        // Registering only while hidden avoids a second registration when show is called on an
        // already visible popup, since the one unregister happens on dismiss.
        if (!popupWindow.isShowing() && eventSubscription != null)
            eventSubscription.registerEvents(EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN, EventId.ON_PLATFORM_ACCOUNT_SWITCH);
        popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
    }

    public void setInteractive(boolean flag) {
        switchView.setVisible(flag);
        // Platform id 1002 forces the view hidden whatever flag is passed.
        if (GameIdMapping.platformId == 1002) {
            switchView.setVisible(false);
        }
    }

    /**
     * Dialog host for a caller-supplied view, using the panel theme and a translucent status bar,
     * dimming what is behind it by 0.8. It is pinned to the top at full width and wrap-content
     * height, and a touch outside cancels it.
     */
    public static class RoleSwitchDialog extends Dialog {
        private static final float DIM_AMOUNT = 0.8f;
        private View contentView;
        private Context context;

        public RoleSwitchDialog(@NonNull Context context, View contentView) {
            super(context, android.R.style.Theme_Panel);
            setContentView(contentView);
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getAttributes().dimAmount = DIM_AMOUNT;
            window.getAttributes().gravity = Gravity.TOP;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setCanceledOnTouchOutside(true);
        }
    }

}
