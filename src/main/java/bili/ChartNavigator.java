/*
 * Opens the live video chat for a chart entry once a game role is available. For gather games the
 * role comes from the entry's sub-game, and a missing role sends the user to role binding instead.
 * Otherwise the current account role is used, provided the current game has a bound role. When no
 * role is found and GameManager.isNewCommon() holds, a placeholder role with id 0 is used.
 */
package bili;

import android.content.Context;
import android.content.Intent;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.league.leaguemodel.ChartItem;

public class ChartNavigator {

    public static void navigate(Context context, ChartItem chartItem) {
        if (chartItem == null || null == context) {
            return;
        }

        boolean hasRole = true;
        Role role = null;
        GameManager.getInstance();
        if (GameManager.isGatherGame()) {
            role = RoleManager.getRole(chartItem.subGameId);
            if (null == role) {
                RoleBindingHelper.launchRoleActivity(context, chartItem.subGameId);
                return;
            } else {
                hasRole = true;
            }
        } else {
            hasRole = false;
            GameItem gameItem =  AccountMgr.getInstance().getCurrentGameInfo();
            if(null != gameItem){
                hasRole = RoleManager.getInstance().isGameBindRole(gameItem.f_gameId);
                role = AccountMgr.getInstance().getCurrentRole();
            }
        }

        // A null role reaches this point only from the non-gather branch, since the gather branch
        // returns when no role is found.
        if (null == role && GameManager.isNewCommon()) {
            role = new Role();
            role.f_roleId = 0;
            hasRole = true;
        }

        // In the non-gather branch the role can be non-null while hasRole is false, and then
        // nothing is launched.
        if (hasRole && role != null) {
            LiveVideoChatLauncher.startLiveVideoChat(context, new Intent(), chartItem.videoGroupId, chartItem.imageGroupId, role.f_roleId, "0");
        }
    }
}
