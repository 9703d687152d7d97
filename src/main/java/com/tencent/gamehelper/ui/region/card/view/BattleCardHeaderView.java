/*
 * Header for a battle card, with a close button that finishes the fragment's activity and an
 * invite button for the shown player. After setFragment, the invite button is hidden on the
 * signed-in user's own card or for a player already invited. Tapping invite sends an
 * InviteUserScene in the background and handles the reply on the main handler. On success it saves
 * the player as a contact and runs a per-second countdown that keeps the button disabled;
 * detaching cancels pending ticks.
 */
package com.tencent.gamehelper.ui.region.card.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import bili.GameToolsManager;
import bili.InviteUserScene;
import bili.LayoutIds;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.PlatformAccountInfo;
import bili.SceneCenter;
import bili.BattleCardState;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCreator;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

/**
 * 对战详情-卡片头部，含返回按钮和邀请按钮
 */

public class BattleCardHeaderView extends BaseCardHeaderView implements View.OnClickListener {
    private View detailButton;
    private TextView inviteButton;

    /**
     * This field is assigned after the base constructor has already run bindViews, which works
     * because only the click and countdown code use it.
     */
    private Handler handler = GameToolsManager.getInstance().getMainHandler();
    private int countdownSeconds;

    public BattleCardHeaderView(@NonNull Context context, int headerType) {
        super(context, headerType);
    }

    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    private void startCountdown() {
        handler.postDelayed(countdownTask, 1000);
    }

    /**
     * Each tick decrements first, then shows the value. With countDown 3, it shows 2 after 1 s and
     * 1 after 2 s; after 3 s it reaches 0, shows the invite text and enables the button again. A
     * countDown of 0, which optInt returns when the key is absent, ends on the first tick at -1.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            inviteButton.setText(context.getString(StringRes.invite_countdown, --countdownSeconds));
            if (countdownSeconds <= 0) {
                inviteButton.setText(context.getString(StringRes.invite_button_text));
                inviteButton.setEnabled(true);
                handler.removeCallbacks(this);
            } else {
                inviteButton.setEnabled(false);
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return LayoutIds.battle_card_header;
    }

    @Override
    public void bindViews(View view) {
        // These fields have no initializers, so the values set here during the base constructor
        // are kept.
        detailButton = view.findViewById(ViewIds3.close_button);
        detailButton.setOnClickListener(this);
        inviteButton = (TextView) view.findViewById(ViewIds3.invite_button);
        inviteButton.setOnClickListener(this);
    }

    @Override
    protected void onFragmentSet() {
        BattleCardState state = fragment.getSession();
        // With no state, player or account, the visibility stays as the layout set it.
        if (state != null && state.playerItem != null) {
            // 自己的卡片不需要邀请按钮
            PlatformAccountInfo account = AccountMgr.getInstance().getPlatformAccountInfo();
            if (account != null) {
                // The account id is a string; MiscUtils.parseLongIfDigits turns it into a long
                // before it is compared with the player's userId.
                if (state.playerItem.userId == MiscUtils.parseLongIfDigits(account.userId)) {
                    inviteButton.setVisibility(View.GONE);
                } else {
                    // 已邀请过则隐藏邀请按钮
                    if (state.invited) {
                        inviteButton.setVisibility(View.GONE);
                    } else {
                        inviteButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds3.close_button) {
            fragment.finishActivity();
        } else if (id == ViewIds3.invite_button) {
            // The button is disabled at once so repeat taps cannot send a second invite while one
            // is pending; every failure path below enables it again.
            inviteButton.setEnabled(false);
            try {
                LegacyNetScene net = new InviteUserScene(fragment.getSession().playerItem.userId, fragment.getSession().playerItem.roleId);
                net.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(final int code, final int resultCode, final String resultMsg, final JSONObject resultObject, Object callbackData) {
                        // The reply is moved onto the main handler before any view is touched.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean inviteSuccess = false;
                                // Success needs a zero code, a zero result code and a data object;
                                // with zero codes but no data object, the button is enabled again
                                // with no toast.
                                if (code == 0 && resultCode == 0 && resultObject != null) {
                                    JSONObject data = resultObject.optJSONObject("data");
                                    if (data != null) {
                                        int countDown = data.optInt("countDown");
                                        inviteSuccess = true;
                                        TGTToast.showToast("邀请成功");
                                        Contact contact = ContactCreator.createFromPlayItem(fragment.getSession().playerItem);
                                        ContactStorage.getInstance().addOrUpdate(contact);
                                        // On success the button stays disabled until the countdown
                                        // ends.
                                        countdownSeconds = countDown;
                                        startCountdown();
                                    }
                                } else {
                                    TGTToast.showToast(resultMsg + "");
                                }
                                if (!inviteSuccess) {
                                    inviteButton.setEnabled(true);
                                }
                            }
                        });
                    }
                });
                SceneCenter.getInstance().sendInBackground(net);
            } catch (Exception e) {
                inviteButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a pending tick so the countdown no longer updates a detached header.
        stopCountdown();
    }
}
