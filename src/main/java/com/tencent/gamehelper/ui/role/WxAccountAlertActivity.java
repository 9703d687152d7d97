/*
 * Shows a translucent activity holding a dialog that asks the user to log in with QQ, raised when
 * a game has no bound role. isBindRole asks RoleManager and, when the game is unbound, calls
 * launch, which starts this activity with the game id in the "game_id" extra. A boolean flag in
 * SplashAdCache, keyed by IS_BINDING_ROLE_SHOWING plus the game id, keeps repeated launches from
 * stacking alerts. launch and onCreate set it; the dialog callbacks, onDestroy and a delayed task
 * clear it. Game id 1008 is swapped for the current sub-game's id in the map entry points, in
 * isBindRole and in onCreate.
 */
package com.tencent.gamehelper.ui.role;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import bili.ColorRes4;
import bili.MapUtil;
import bili.SplashAdCache;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.login.LoginActivity;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.Map;

/**
 * 提示需要QQ登录的弹窗
 */
public class WxAccountAlertActivity extends TranslucentBaseActivity {

    private static final String TAG = "WxAccountAlertActivity";
    /**
     * Prefix of the per-game flag key, joined to the id with an underscore.
     */
    public static final String IS_BINDING_ROLE_SHOWING = "IS_BINDING_ROLE_SHOWING";
    private CustomDialogFragment dialogFragment;
    /**
     * Game id after the 1008 swap; it builds the flag key that the dialog callbacks and onDestroy
     * clear.
     */
    private int mGameId = 0;

    public static boolean isBindRole(Map<String, Object> parms) {
        // A missing "gameId" entry gives 0. A missing "context" entry gives null, and launch then
        // returns without showing anything.
        int gameId = MapUtil.getInt(parms, "gameId", 0);
        Context context = (Context) parms.get("context");
        return isBindRole(gameId, context);
    }

    public static void launch(Map<String, Object> parms) {
        int gameId = MapUtil.getInt(parms, "gameId", 0);
        // Swapped here before launch(Context, int), which does no swap of its own.
        if (gameId == 1008) {
            gameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
        }
        Context context = (Context) parms.get("context");
        launch(context, gameId);
    }

    @Override
    public void finish() {
        super.finish();
        // Fade on exit, matching the fade applied when the activity opens in onCreate.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Falls back to 0 when the intent carries no "game_id" extra.
        mGameId = getIntent().getIntExtra("game_id", 0);

        if(mGameId == 1008){
            mGameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
        }

        GameItem gameItem = GameManager.getInstance().getGameItemById(mGameId);
        String gameName = "";
        if (gameItem != null && !GameManager.getInstance().isGatherGame(mGameId)) {
            gameName = gameItem.f_gameName;
        }
        String message = String.format("使用该功能需要QQ登录");

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // The buttons only dismiss the dialog themselves. Finishing the activity and clearing the
        // flag happen in the DialogListener callbacks and in onDestroy.
        dialogFragment = new CustomDialogFragment();
        dialogFragment.setContent("温馨提示");
        dialogFragment.setRichContent(message);
        dialogFragment.setConfirmText("马上登录");
        dialogFragment.setCancelText("看看其他的");
        dialogFragment.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setConfirmTextColor(ColorRes4.confirm_text_color);
        dialogFragment.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is started with this activity as the launching context before the dialog
                // is dismissed.
                LoginActivity.launchWithoutQqId(WxAccountAlertActivity.this, 1, 1127, null,null, true);
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setDialogListener(new CustomDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                finish();
                // Both callbacks finish the activity and clear the flag. Whichever one the dialog
                // reports, the alert ends, and a later launch for this game can show it again.
                SplashAdCache.getInstance().removeKey(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
            }

            @Override
            public void onDismiss() {
                finish();
                SplashAdCache.getInstance().removeKey(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "bind_role");
        // The flag key is "IS_BINDING_ROLE_SHOWING_<gameId>", for example
        // "IS_BINDING_ROLE_SHOWING_12". It is set while the dialog is shown, and cleared on
        // cancel, dismiss and destroy.
        SplashAdCache.getInstance().putBoolean(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId), true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SplashAdCache.getInstance().removeKey(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
        // The flag is cleared even if no dialog callback ran. The anonymous listeners, which
        // capture this activity, are then removed from the fragment.
        if (dialogFragment != null) {
            dialogFragment.setCancelListener(null);
            dialogFragment.setConfirmListener(null);
            dialogFragment.setDialogListener(null);
        }
    }

    /**
     * 是否绑定了角色
     *
     * @param gameId
     * @param context
     * @return
     */
    public static boolean isBindRole(int gameId, Context context) {
        // Besides returning the binding state, this starts the alert when the game is unbound, so
        // a false result means the alert has already been launched.
        if(gameId == 1008){
            gameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
        }
        boolean isBind = RoleManager.getInstance().isGameBindRole(gameId);
        if (!isBind) {
            WxAccountAlertActivity.launch(context, gameId);
        }
        return isBind;
    }

    /**
     * 拉起弹窗
     *
     * @param context
     * @param gameId
     */
    public static void launch(final Context context, final int gameId) {
        // A null context returns without setting the flag, so nothing is left blocking later
        // launches.
        if (context == null) {
            return;
        }
        // If the flag is already set, its removal is scheduled after 2 * 1 * 1000 = 2000 ms. The
        // activity is not launched again in that case.
        if (SplashAdCache.getInstance().isSet(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, gameId))) {

            ThreadPool.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashAdCache.getInstance().removeKey(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, gameId));
                }
            }, 2 * 1 * 1000);
            return;
        }
        // The flag is set before the activity starts, so a second launch for the same game that
        // arrives before onCreate already sees it and is dropped.
        SplashAdCache.getInstance().putBoolean(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, gameId), true);
        Intent intent = new Intent(context, WxAccountAlertActivity.class);
        intent.putExtra("game_id", gameId);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK on Android.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
