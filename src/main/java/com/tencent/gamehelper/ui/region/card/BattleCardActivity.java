/*
 * Hosts the battle card screen. The static launch helpers pack the user id, role id and
 * hide-invite flag into intent extras under the keys that the fragment's initState reads. onCreate
 * attaches one BattleCardFragment to the container and gives it the activity's MsgCenterBridge.
 * After a restore it looks up the fragment the manager rebuilt instead of adding a second one.
 * Activity results are forwarded to that fragment, and a status value controls a "feature closed"
 * toast.
 */
package com.tencent.gamehelper.ui.region.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bili.LayoutIds;
import bili.MsgCenterBridge;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.view.TGTToast;

public class BattleCardActivity extends BaseActivity {

    private BattleCardFragment fragment;
    private MsgCenterBridge eventBus;
    private int status = 2;

    /**
     * Shortcut with roleId 0 and the invite button left visible.
     */
    public static void launch(Context context, long userId) {
        launchWithRole(context, userId, 0);
    }

    public static void launchWithRole(Context context, long userId, long roleId) {
        launchWithOptions(context, userId, roleId, false);
    }

    /**
     * The three extra keys must match the strings read in BaseBattleCardFragment.initState, or the
     * card opens with default ids.
     */
    public static void launchWithOptions(Context context, long userId, long roleId, boolean hideButtons) {
        Intent intent = new Intent(context, BattleCardActivity.class);
        intent.putExtra("BATTLE_CARD_USER_ID", userId);
        intent.putExtra("BATTLE_CARD_ROLE_ID", roleId);
        intent.putExtra("BATTLE_CARD_HIDE_INVITE_BTN", hideButtons);
        context.startActivity(intent);
    }

    /**
     * Only status 1 shows the toast; the default 2 and any other value do nothing.
     */
    public void checkEnabled() {
        if (status == 1) {
            TGTToast.showToast("该功能已经关闭");
        }
    }

    public void setStatus(int s) {
        status = s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the fragment can handle the image-pick and clip request codes it listens
        // for.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.bi_activity_battlecard);
        eventBus = new MsgCenterBridge();
        if (savedInstanceState != null) {
            // recreated (a rotation, a restore): the fragment manager has restored the card
            fragment = (BattleCardFragment) getSupportFragmentManager().findFragmentById(ViewIds3.flFragmentContainer);
            return;
        }
        fragment = new BattleCardFragment(eventBus);
        // commitAllowingStateLoss lets the add proceed even if the activity's state has already
        // been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .add(ViewIds3.flFragmentContainer, fragment)
                .commitAllowingStateLoss();
    }

}
