/*
 * Shows the current role as centered text with a trailing switch icon and, when tapped, opens a
 * RoleSwitchWindow for picking another role. The view keeps currentRole plus optional overrides
 * (gameId, userId, textColor, roleSource), and zero values fall back to account defaults when the
 * window opens. A pick from the window is saved as the last-used role for roleSource, posted as an
 * event carrying the old and new role, stored, redrawn through updateView and then passed on to
 * roleListener. setRole and setTextTint only store values, so updateView must run afterwards for
 * them to show.
 */
package com.tencent.gamehelper.role.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.TintContextWrapper;

import bili.DeviceInfoHelper;
import bili.DimenIds;
import bili.DrawableIds;
import bili.EventCenter;
import bili.ThemeColorIds;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.mars.xlog.Log;

import java.util.Properties;

public class RoleSwitchTextView extends AppCompatTextView {

    /**
     * Null shows the no-role placeholder text; replaced by each role picked in the window.
     */
    private Role currentRole;
    /**
     * 0 means use the current sub-game's id, resolved each time the window opens.
     */
    private int gameId;
    /**
     * 0 means the signed-in user, resolved each time the window opens.
     */
    private long userId;
    /**
     * 0 selects the theme accent color in updateView, so a color value of 0 cannot be applied
     * through setTextTint.
     */
    private int textColor;
    /**
     * When set, supplies the displayed text in place of Role.getDesc.
     */
    private RoleTextFormatter formatter;
    private RoleSwitchView.RoleSwitchListener roleListener;
    /**
     * Key under which the last-used role is read before opening the window and saved after a pick.
     */
    private String roleSource = "Message-FriendContact";
    /**
     * trackSource and extraParams are handed to the window's trackEvent on every opening.
     */
    private String trackSource;
    private Properties extraParams;
    private RoleSwitchWindow switchWindow;

    public RoleSwitchTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this, so text, styling and the click listener are in place from
     * construction.
     */
    private void init() {
        updateView();
    }

    private void showSwitchWindow() {
        if (switchWindow != null) {
            switchWindow = null;
        }

        GameItem currentSubGame = AccountMgr.getInstance().getCurrentSubGame();
        // Overrides are copied into locals so a zero field is not overwritten by the fallback.
        int gameId2 = this.gameId;
        if (gameId2 == 0) {
            gameId2 = currentSubGame.f_gameId;
        }

        long userId = this.userId;
        if (userId == 0) {
            userId = AccountMgr.getInstance().getMyselfUserId();
        }

        // Stays 0 when no last-used role is stored for this game and source; the window receives
        // it as the role to preselect.
        long roleId = 0;
        Role lastUsedRole = RoleManager.getLastUsedRole(gameId2, roleSource);
        if (lastUsedRole != null) {
            roleId = lastUsedRole.f_roleId;
        }
        // Captured so the callback saves under the game id the window was opened with, even if
        // setGameId changes the field later.
        final int lastUsedGameId = gameId2;
        switchWindow = new RoleSwitchWindow(getContext(), userId, gameId2, roleId);
        switchWindow.setRoleSelectListener(new RoleSwitchView.RoleSwitchCallback() {

            @Override
            public void onRoleSwitch(Role role) {
                RoleManager.saveLastUsedRole(role, lastUsedGameId, roleSource);
                // The event data is [previous, picked], built before currentRole is overwritten so
                // the old role is still available.
                EventCenter.getInstance().postEventWithData(EventId.ON_ROLE_AREA_SELECT_CHANGED, new Role[]{currentRole, role});
                currentRole = role;
                updateView();
                if (roleListener != null) {
                    roleListener.onRoleSwitch(role);
                }
            }

            @Override
            public void onError2(int errCode, String errMsg) {
                // Errors and empty results reach the caller only when its listener implements
                // RoleSwitchCallback; a plain RoleSwitchListener only receives switches.
                if (roleListener != null && roleListener instanceof RoleSwitchView.RoleSwitchCallback) {
                    ((RoleSwitchView.RoleSwitchCallback) roleListener).onError2(errCode, errMsg);
                }
            }

            @Override
            public void onEmpty() {
                if (roleListener != null && roleListener instanceof RoleSwitchView.RoleSwitchCallback) {
                    ((RoleSwitchView.RoleSwitchCallback) roleListener).onEmpty();
                }
            }
        });

        switchWindow.trackEvent(trackSource, extraParams);
        View tintView = null;
        Context context = getContext();
        // AppCompat can wrap the context in a TintContextWrapper; unwrapping it lets the Activity
        // be found so its decor view is passed to show. Without an Activity, show receives null.
        if (context instanceof TintContextWrapper) {
            context = ((TintContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            tintView = ((Activity) context).getWindow().getDecorView();
        }
        switchWindow.show(tintView);
    }

    public void setRoleSource(String source) {
        this.roleSource = source;
    }

    public void setGameId(int id) {
        this.gameId = id;
    }

    public void setTextTint(int color) {
        this.textColor = color;
    }

    public void setRoleListener(RoleSwitchView.RoleSwitchListener roleListener) {
        this.roleListener = roleListener;
    }

    public void setExtras(String source, Properties extras) {
        this.trackSource = source;
        this.extraParams = extras;
    }

    public interface RoleTextFormatter {
        String formatRole(Role role);
    }

    /**
     * Only stores the role; call updateView to redraw.
     */
    public void setRole(Role role) {
        Log.d("RoleSwitchTextView", "setRole:" + role);
        this.currentRole = role;
    }

    public void setUserId(long id) {
        this.userId = id;
    }

    @SuppressLint("NewApi")
    public void updateView() {
        String text;
        if (currentRole != null) {
            if (formatter != null) {
                text = formatter.formatRole(currentRole);
            } else {
                text = currentRole.getDesc();
            }
            Log.d("RoleSwitchTextView", "updateView, currentRole:" + currentRole + ", text:" + text);
            setText(text);
        } else {
            setText("当前没有绑定游戏角色");
        }
        setGravity(Gravity.CENTER);
        if (textColor == 0) {
            setTextColor(getResources().getColor(ThemeColorIds.accentColorId));
        } else {
            setTextColor(textColor);
        }
        // The dimension is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.dimenLarge));
        // A failure to set the icon is printed and styling continues with the padding and click
        // listener.
        try {
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.roleSwitchIcon, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 4dp gap between text and icon, converted to pixels for this device.
        setCompoundDrawablePadding(DeviceInfoHelper.dpToPx(getContext(), 4.0F));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchWindow();
            }
        });
    }

    public RoleSwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoleSwitchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
