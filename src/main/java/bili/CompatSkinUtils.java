/*
 * Applies the skin and theme for a game id and sets the status bar mode for the current game;
 * applySkin runs both steps in that order.
 */
package bili;

import android.app.Activity;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.skin.SkinThemeManager;
import com.tencent.skin.ThemeCenterManager;

/**
 * 兼容所有的需要换肤的逻辑
 */
public class CompatSkinUtils {
    /**
     * 跟着游戏变化主题
     * @param gameId：游戏
     */
    public static void switchTheme(Activity activity, int gameId) {
        applyTheme(activity,gameId,null);
    }

    /**
     * 同switchTheme，只不过多了个皮肤回调
     */
    public static void applyTheme(Activity activity, int gameId, SkinCallback skinCallback){
        // The skin switches before the null check, so a null activity still changes the skin but
        // skips the theme step.
        SkinManager.getInstance().switchSkin(gameId,skinCallback);
        if (activity == null){
            return;
        }
        TLog.d("CompatSkinUtils","修改主题为GameID：" + gameId);
        int goalTheme = ThemeCenterManager.getThemeByGameId(gameId);
        TLog.d("CompatSkinUtils","goalTheme" + goalTheme);
        // The theme resource is written only when it differs from the current one, so repeated
        // calls for the same game change nothing.
        if (goalTheme != SkinThemeManager.getInstance().getThemeResId()) {
            SkinThemeManager.getInstance().setThemeResId(goalTheme);
            TLog.d("CompatSkinUtils","修改主题ID：" + goalTheme);
            return;
        }
        TLog.d("CompatSkinUtils","同主题，不用切换");
    }

    /**
     * The current game's theme and skin, and the status bar that goes with it.
     */
    public static void applySkin(Activity activity) {
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        if (item != null) {
            // Without a current game the theme is left as is, but the status bar is still
            // refreshed below.
            switchTheme(activity, item.f_gameId);
        }
        refreshSkinForGame(activity);
    }

    public static void refreshSkinForGame(Activity activity){
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        // The status bar mode is true only for a current game whose id passes isSupportedGame; no
        // current game gives false.
        if(item != null && isSupportedGame(item.f_gameId)){
            StatusBarUtil.setStatusBarMode(activity,true);
        }else {
            StatusBarUtil.setStatusBarMode(activity,false);
        }
    }

    /**
     * Exactly three game ids count as supported; every other id, including 0, returns false.
     */
    private static boolean isSupportedGame(int gameId) {
        return gameId == 20001
                || gameId == 20005
                || gameId == 10035;
    }

}
