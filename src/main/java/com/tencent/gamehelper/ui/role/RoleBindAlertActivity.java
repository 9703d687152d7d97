/*
 * An activity that asks the user to bind a role for a game, plus static entry points that check
 * the binding and show the prompt when it is missing. isBindRole returns RoleManager's answer and
 * launches this activity when the game is unbound. launch blocks duplicate prompts with a per-game
 * flag in SplashAdCache, keyed as IS_BINDING_ROLE_SHOWING followed by "_" and the game id. The
 * flag is removed when the dialog is cancelled or dismissed, when the activity is destroyed, and 2
 * s after a blocked launch. Confirming opens role binding or account management, and dismissing
 * the dialog finishes the activity.
 */
package com.tencent.gamehelper.ui.role;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import bili.ColorRes;
import bili.MapUtil;
import bili.SplashAdCache;
import bili.RoleViewHelper;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.view.CustomDialogFragment;

import java.util.Map;

/**
 * 绑定角色提示窗
 */
public class RoleBindAlertActivity extends TranslucentBaseActivity {
    public static final String IS_BINDING_ROLE_SHOWING = "IS_BINDING_ROLE_SHOWING";
    private static final String TAG = "RoleBindAlertActivity";
    private CustomDialogFragment dialogFragment;
    private int mGameId = 0;

    /**
     * The map must hold "gameId" (0 when absent) and a Context under "context".
     */
    public static boolean isBindRole(Map params) {
        int gameId = MapUtil.getInt(params, "gameId", 0);
        Context context = (Context) params.get("context");
        return isBindRole(gameId, context);
    }

    public static boolean isBindRole(int gameId, Context context) {
        // Game id 1008 is replaced by the current sub-game's id before the check. launch(Map) and
        // onCreate do the same.
        if (gameId == 1008) {
            gameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
        }
        boolean isGameBindRole = RoleManager.getInstance().isGameBindRole(gameId);
        if (!isGameBindRole) {
            // The check has a side effect: an unbound game also starts the prompt.
            launch(context, gameId); //自动启动提示弹窗
        }
        return isGameBindRole;
    }

    public static void launch(Map params) {
        int gameId = MapUtil.getInt(params, "gameId", 0);
        if (gameId == 1008) {
            gameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
        }
        Context context = (Context) params.get("context");
        launch(context, gameId);
    }

    public static void launch(final Context context, final int gameId) {
        // Without a context nothing is launched and no flag is set.
        if (null == context) return;
        //如果2秒内有多次启动，2s后删除code，避免弹出多个绑定角色信息提示弹窗。
        if (SplashAdCache.getInstance().isSet(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, gameId))) {
            // A launch that hits a set flag is dropped, but the flag is removed 2000 ms later. A
            // flag left behind by a prompt that never cleared it therefore blocks launches for
            // only 2 s.
            ThreadPool.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashAdCache.getInstance().removeKey(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, gameId));
                }
            }, 2000);

            return;
        }
        SplashAdCache.getInstance().putBoolean(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, gameId), true);
        Intent intent = new Intent(context, RoleBindAlertActivity.class);
        intent.putExtra("game_id", gameId);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mGameId = getIntent().getIntExtra("game_id", 0);
        // The id is resolved again because launch(Context, int) passes 1008 through unchanged.
        if (mGameId == 1008) {
            mGameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
        }

        GameItem gameItemById = GameManager.getInstance().getGameItemById(mGameId);
        String name = "";
        // For a gather game or an unknown id the name is empty, so the message shows no game name.
        if (null != gameItemById && !GameManager.getInstance().isGatherGame(mGameId)) {
            name = gameItemById.f_gameName;
        }
        String content = String.format("使用该功能需要%s角色信息,请先绑定角色。", name);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        dialogFragment = new CustomDialogFragment();
        dialogFragment.setContent("绑定角色提示");
        dialogFragment.setRichContent(content);
        dialogFragment.setConfirmText("马上绑定角色");
        dialogFragment.setCancelText("看看其他的");
        dialogFragment.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });
        dialogFragment.setConfirmTextColor(ColorRes.COLOR_CONFIRM_TEXT);
        dialogFragment.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the binding screen directly only when isGatherGame() is true and a game id
                // is known; otherwise it opens account management.
                if (GameManager.getInstance().isGatherGame() && mGameId != 0) {
                    RoleViewHelper.openRoleBinding(RoleBindAlertActivity.this, mGameId, AccountMgr.getInstance().getMyselfUserId());
                    dialogFragment.dismiss();
                } else {
                    Intent intent = new Intent(RoleBindAlertActivity.this, AccountManageActivity2.class);
                    startActivity(intent);
                    dialogFragment.dismiss();
                }
            }
        });
        // Both callbacks finish the activity and remove the flag, so the next launch for this game
        // can show a prompt.
        dialogFragment.setDialogListener(new CustomDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                finish();
                SplashAdCache.getInstance().removeKey(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
            }

            @Override
            public void onDismiss() {
                finish();
                SplashAdCache.getInstance().removeKey(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "bind_role");
    }

    @Override
    public void finish() {
        super.finish();
        // The same fade is applied on exit as on entry.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is removed again here in case the dialog callbacks never ran. Clearing the
        // listeners stops the fragment from keeping references back to this activity.
        SplashAdCache.getInstance().removeKey(String.format("%s_%d", IS_BINDING_ROLE_SHOWING, mGameId));
        if (dialogFragment != null) {
            dialogFragment.setCancelListener(null);
            dialogFragment.setConfirmListener(null);
            dialogFragment.setDialogListener(null);
        }
    }
}
