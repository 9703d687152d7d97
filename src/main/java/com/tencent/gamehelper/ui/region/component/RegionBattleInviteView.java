/*
 * Slideable card with two modes. In mode 0 it shows a received invitation (bindInvite) and its
 * button accepts it; in any other mode it shows a recommended contact (bindRecommend) and its
 * button sends an invitation. Both bind paths go through showCard, which picks texts and colours
 * by mode and restarts a one-second countdown; when the count reaches zero the card slides away.
 * Requests go through SceneCenter, and their callbacks post button and slide changes to the main
 * handler. The counting flag blocks new invitations while a countdown runs and is cleared on
 * removal, when the count ends, or after an accepted invitation.
 */
package com.tencent.gamehelper.ui.region.component;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bili.Analytics;
import bili.AcceptInvitationRequest;
import bili.AppHelper;
import bili.ColorRes4;
import bili.DensityUtil;
import bili.DrawableIds3;
import bili.GameToolsManager;
import bili.HeaderItemFactory;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.NumberUtil;
import bili.MsgFilter;
import bili.SceneCenter;
import bili.InviteUserScene;
import bili.StringRes;
import bili.ViewIds3;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.slideablecomponent.SlideableCardView;

import org.json.JSONObject;

public class RegionBattleInviteView extends SlideableCardView {

    private TextView nameView;
    private TextView roleView;
    private TextView roleDescView;
    private TextView statusView;
    private Button inviteButton;
    private ComAvatarViewGroup avatarGroup;
    private View cardBackground;

    /**
     * Starts at 60 in initViews and is replaced by a positive bind value or by the server after an
     * invite.
     */
    private int countDown;
    private Contact recommendContact;
    private MsgInfo inviteMsg;
    private Handler handler = GameToolsManager.getInstance().getMainHandler();
    private int mode;
    /**
     * Decrements before formatting, so with countDown 60 the first tick, one second after start,
     * shows 59. The tick that reaches 0 shows 0, slides the card away and stops the chain.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            int res = mode == 0 ? StringRes.A1 : StringRes.n0;
            String text = context.getString(res, --countDown);
            inviteButton.setText(text);
            if (countDown <= 0) {
                slideAway(SlideTrigger.USER);
                handler.removeCallbacks(countdownTask);
                counting = false;
                return;
            }
            // Reposts itself, giving one tick per second.
            handler.postDelayed(this, 1000);
        }
    };
    private boolean counting;

    public RegionBattleInviteView(Context context) {
        super(context);
        initViews();
    }

    public RegionBattleInviteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(LayoutIds.K5, this);
        cardBackground = findViewById(ViewIds3.Qo);
        avatarGroup = (ComAvatarViewGroup) findViewById(ViewIds3.No);
        nameView = (TextView) findViewById(ViewIds3.Vo);
        roleView = (TextView) findViewById(ViewIds3.xh);
        roleDescView = (TextView) findViewById(ViewIds3.bh);
        statusView = (TextView) findViewById(ViewIds3.Dc);
        // Avatars are 31dp square.
        int size = DensityUtil.dpToPx(context, 31);
        avatarGroup.setAvatarSize(size, size);

        inviteButton = (Button) findViewById(ViewIds3.E7);
        inviteButton.setOnClickListener(clickListener);
        countDown = 60;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds3.E7) {
                // Accepting needs the stored message and a "param" object inside its link JSON;
                // otherwise the tap does nothing.
                if (mode == 0) {
                    if (inviteMsg == null) {
                        return;
                    }
                    Analytics.track("agree_invitation_click");
                    JSONObject json = MsgFilter.getLinkJson(inviteMsg);
                    if (json == null) {
                        TLog.i("", "json is null");
                        return;
                    }
                    JSONObject param = json.optJSONObject("param");
                    if (param == null) {
                        return;
                    }
                    acceptInvitation(param);
                } else {
                    if (recommendContact == null) {
                        return;
                    }
                    Analytics.track("recommend_invitation_click");
                    sendInvite(recommendContact);
                }
            }
        }
    };

    /**
     * The button is disabled until the reply arrives, so repeated taps cannot send duplicate
     * invites.
     */
    private void sendInvite(final Contact contact) {
        long targetUser = contact.f_userId;
        long targetRole = contact.f_roleId;
        inviteButton.setClickable(false);
        LegacyNetScene scene = new InviteUserScene(targetUser, targetRole);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject json, Object params) {
                boolean sucess = false;
                // Any non-zero code or a null body counts as failure; concatenating with "" turns
                // a null errMsg into the text "null".
                if (errCode != 0 || errType != 0 || json == null) {
                    TGTToast.showToast(errMsg + "");
                } else {
                    JSONObject data = json.optJSONObject("data");
                    // Success requires a "data" object. Without one and without an error, the
                    // button is re-enabled silently.
                    if (data != null) {
                        sucess = true;
                        // optInt returns 0 when the key is missing; the first tick then shows -1
                        // and ends the countdown.
                        final int countdown = data.optInt("countDown");
                        TGTToast.showToast("邀请成功");
                        countDown = countdown;
                        startCountdown();
                        ContactStorage.getInstance().addOrUpdate(contact);
                    }
                }
                if (!sucess) {
                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            inviteButton.setClickable(true);
                        }
                    });
                } else {
                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            slideAway(SlideTrigger.USER);
                        }
                    });
                }
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Removing any pending tick first keeps a single chain running; otherwise two chains would
     * each decrement every second.
     */
    private void startCountdown() {
        handler.removeCallbacks(countdownTask);
        counting = true;
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    public void onRemoved() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        counting = false;
    }

    private void showCard(CommonHeaderItem header, String nickname, String roleName, String roleDesc, int countDown) {
        avatarGroup.jumpToItem(context, header);
        nameView.setText(nickname);
        roleView.setText(roleName);
        roleDescView.setText(roleDesc);
        // A non-positive value keeps the current count, which is 60 on a new card or 0 or less
        // after a countdown has already ended.
        if (countDown > 0) {
            this.countDown = countDown;
        }

        if (mode == 0) {
            cardBackground.setBackgroundResource(DrawableIds3.Z1);
            inviteButton.setText(context.getString(StringRes.A1, this.countDown));
            nameView.setTextColor(getResources().getColor(ColorRes4.v));
            statusView.setText("邀请你开黑");
            statusView.setTextColor(getResources().getColor(ColorRes4.z));
        } else {
            cardBackground.setBackgroundResource(DrawableIds3.X1);
            inviteButton.setText(context.getString(StringRes.n0, this.countDown));
            nameView.setTextColor(getResources().getColor(ColorRes4.k));
            statusView.setText("在寻找开黑");
            statusView.setTextColor(getResources().getColor(ColorRes4.s));
        }
        // Every call restarts the tick, so each bind begins a fresh countdown.
        startCountdown();
    }

    /**
     * 0 means a received invitation; any other value means a recommendation. It must be set before
     * binding, because showCard and clicks read it.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * contact is dereferenced immediately, so it must not be null.
     */
    public void bindRecommend(CommonHeaderItem item, Contact contact, int countDown) {
        recommendContact = contact;
        showCard(item, contact.f_userName, contact.f_roleName, contact.f_roleDesc, countDown);
    }

    public void bindInvite(MsgInfo msgInfo) {
        if (msgInfo == null) {
            return;
        }
        // While a countdown runs, a new invitation is dropped so the one on screen is not
        // replaced.
        if (counting) {
            TLog.w("", "battleInviteview is showing");
            return;
        }

        // Stored before the JSON checks, so a message without "param" is still kept. The click
        // handler checks it again and returns.
        inviteMsg = msgInfo;
        JSONObject json = MsgFilter.getLinkJson(msgInfo);
        if (json == null) {
            return;
        }
        JSONObject param = json.optJSONObject("param");
        if (param == null) {
            return;
        }

        final String nickname = param.optString("nickname");
        final String roleName = param.optString("roleName");
        final String roleDesc = param.optString("roleDesc");
        // A missing key gives 0, so showCard keeps the previous count.
        final int countDown = param.optInt("countDown");
        CommonHeaderItem item = HeaderItemFactory.fromJson(param);
        showCard(item, nickname, roleName, roleDesc, countDown);
    }

    /**
     * All reply handling is posted to the main handler. On success with a "data" object, a
     * positive groupId enters that chat room using the main role of the current game, with game id
     * and role id 0 when absent, and the hosting activity finishes once enterRoom reports back,
     * whatever the result. With any groupId, the countdown then stops and the card slides away.
     * Errors show errMsg as a toast.
     */
    private void acceptInvitation(JSONObject param) {
        final long invitationId = NumberUtil.getLong(param, "invitationId");
        final long targetUser = NumberUtil.getLong(param, "userId");
        LegacyNetScene scene = new AcceptInvitationRequest(targetUser, invitationId);
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int errCode, final int errType, final String errMsg, final JSONObject json, Object params) {
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (errCode == 0 && errType == 0) {
                            if (json == null) {
                                return;
                            }
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                long groupId = NumberUtil.getLong(data, "groupId");
                                if (groupId > 0) {
                                    GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                                    Role role = RoleManager.getInstance().getMainRoleByGameId(gameItem != null ? gameItem.f_gameId : 0);
                                    long roleId = role != null ? role.f_roleId : 0;
                                    NearByBattleChatFragment.enterRoom(context, roleId, groupId, new NetEndListener() {
                                        @Override
                                        public void onNetEnd(int errCode, int errType, String errMsg, JSONObject json, Object params) {
                                            Activity activity = AppHelper.findActivity(avatarGroup);
                                            if (activity != null) {
                                                activity.finish();
                                            }
                                        }
                                    });
                                }
                                if (handler != null) {
                                    handler.removeCallbacks(countdownTask);
                                }
                                counting = false;
                                slideAway(SlideTrigger.USER);
                            }
                        } else {
                            TGTToast.showToast(errMsg + "");
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }
}
