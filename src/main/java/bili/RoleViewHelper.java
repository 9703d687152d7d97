/*
 * Opens role-binding screens through scheme URIs built from string resources, and fills the role
 * name and subtitle TextViews. openRoleBinding chooses between the game-role screen and the
 * role-home screen, and both refuse to open for any user other than the logged-in one.
 * bindRoleView uses buildRoleSubtitle to join area, job and level, or on platform 1001 shows a
 * description with an indicator icon.
 */
package bili;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.view.TGTToast;

public class RoleViewHelper {
    public static void openRoleBinding(Context context, int gameId, long userId) {
        boolean isGatherSubGameBind = GameManager.getInstance().isGatherSubGameBind(gameId);
        // Platform 1002 and gathered sub-game bindings both open the game-role screen, and every
        // other case opens the role home.
        if (GameIdMapping.platformId == 1002) {
            openGameRoleUri(context, gameId, userId);
        } else if (isGatherSubGameBind) {
            openGameRoleUri(context, gameId, userId);
        } else {
            openRoleHomeUri(context, userId);
        }
    }

    public static void openRoleHomeUri(Context context, long userId) {
        // Only the logged-in user may open this screen; any other id gets a short toast and
        // nothing is started.
        if (userId != AccountMgr.getInstance().getMyselfUserId()) {
            TGTToast.showToast(context, "非登录账号，不能操作！", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        boolean b = GameManager.isNewCommon();
        String sandUri = context.getString(RoleStringRes.scheme)
                + "://"
                + context.getString(b ? RoleStringRes.newRoleHomeHost : RoleStringRes.roleHomeHost);
        Uri uri = Uri.parse(sandUri);
        intent.setData(uri);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            //context不是Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openGameRoleUri(Context context, int gameId, long userId) {
        if (userId != AccountMgr.getInstance().getMyselfUserId()) {
            TGTToast.showToast(context, "非登录账号，不能操作！", Toast.LENGTH_SHORT);
            return;
        }
        String sandUri = context.getString(RoleStringRes.scheme)
                + "://"
                + context.getString(RoleStringRes.gameRoleHost) + "?gameId="
                + gameId;
        Intent intent = new Intent();
        boolean b = GameManager.isNewCommon();
        // With isNewCommon set, the URI is rebuilt on the new host and keeps the same gameId
        // query, so for gameId 7 it ends in "?gameId=7".
        if (b) {
            sandUri = context.getString(RoleStringRes.scheme)
                    + "://"
                    + context.getString(RoleStringRes.newGameRoleHost)
                    + "?gameId=" + gameId;
        }
        Uri uri = Uri.parse(sandUri);
        intent.setData(uri);
        if (!(context instanceof Activity)) {
            //context不是Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @NonNull
    protected static String buildRoleSubtitle(Context context, Role role) {
        String level = role.f_stringLevel;
        // Only all-digit levels go through the format resource, so a level like "30" is formatted
        // while a text level is used as it is.
        boolean isLevelNumber = level != null && TextUtils.isDigitsOnly(level);
        String levelFormat = context.getString(RoleStringRes.levelFormat);
        if (isLevelNumber) {
            level = String.format(levelFormat, level);
        }

        String area;
        // The server name wins over the area name whenever it is non-empty.
        if (TextUtils.isEmpty(role.f_serverName)) {
            area = role.f_areaName;
        } else {
            area = role.f_serverName;
        }

        String job = role.f_roleJob;
        StringBuffer roleInfo = new StringBuffer();

        // Empty parts are skipped and " | " goes only between parts, so area "S1" with no job and
        // level text "Max" gives "S1 | Max".
        if (!TextUtils.isEmpty(area)) {
            roleInfo.append(area);
        }

        if (!TextUtils.isEmpty(job)) {
            if (roleInfo.length() > 0) {
                roleInfo.append(" | ");
            }

            roleInfo.append(job);
        }

        if (!TextUtils.isEmpty(level)) {
            if (roleInfo.length() > 0) {
                roleInfo.append(" | ");
            }
            roleInfo.append(level);
        }
        return roleInfo.toString();
    }

    @SuppressLint("StringFormatInvalid")
    public static void bindRoleView(Context context, Role role, TextView roleNameTextView, TextView roleInfoTextView) {
        if (role != null) {
            // Platform 1001 shows the role description with a trailing indicator and returns
            // before the normal layout. The info line is hidden only when a name view is given.
            if (GameIdMapping.platformId == 1001) {
                if (roleNameTextView != null) {
                    roleNameTextView.setText(role.getDesc());
                    roleNameTextView.setCompoundDrawablePadding(DensityUtil.dp2px(context, 4.0f));
                    roleNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, RoleDrawableRes.roleIndicator, 0);
                    if (roleInfoTextView != null) {
                        roleInfoTextView.setVisibility(View.GONE);
                    }
                }
                return;
            }

            if (roleNameTextView != null) {
                roleNameTextView.setText(role.f_roleName);
            }

            if (roleInfoTextView != null) {
                String roleText = buildRoleSubtitle(context, role);
                roleText.length();
                // The subtitle view is hidden when none of its parts is present.
                roleInfoTextView.setVisibility(roleText.length() > 0 ? View.VISIBLE : View.GONE);
                roleInfoTextView.setText(roleText);
            }
        } else {
            // With no role, the info line is hidden and the name view shows a prompt to pick a
            // game role.
            if (roleInfoTextView != null) {
                roleInfoTextView.setVisibility(View.GONE);
            }
            if (roleNameTextView != null) {
                roleNameTextView.setText(role != null ? role.f_roleName : "请选择游戏角色");
            }
        }
    }
}
