/*
 * Renders a nearby-battle invitation inside a chat list. It reads the inviter's avatar, nickname,
 * role description, distance, countdown and invitation id from the message's link JSON. A
 * CountDownTask posted on a main-looper Handler re-reads the wall clock once a second and relabels
 * the button until the offer runs out, then disables it and drops its listener. Binding, attaching
 * and detaching each cancel pending ticks first, so at most one tick loop runs per view. Tapping a
 * live button sends an AcceptInvitationRequest and, on success, opens the battle room for the
 * group id in the reply.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.ActivityUiUtils;
import bili.AcceptInvitationRequest;
import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.IdRes4;
import bili.MiscUtils;
import bili.NetEndListener;
import bili.MsgFilter;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SceneCenter;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import org.json.JSONObject;

public class NearInviteBattleChatItemView extends ChatItemView {

    private ViewGroup itemContainer;
    private TextView countDownText;
    /**
     * Bound to the main looper so every countdown tick touches the views on the UI thread,
     * whatever thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context hostContext;
    /**
     * Installing even a no-op listener makes the container clickable, so taps on the card are
     * consumed here and do nothing.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * One task per view, reused across rebinds; its two fields are overwritten each time a message
     * is bound.
     */
    private CountDownTask countDownTask = new CountDownTask();

    public NearInviteBattleChatItemView(Context context) {
        super(context);
        this.hostContext = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.nearInviteBattleItemLayout;
    }

    @Override
    protected void initViews() {
        itemContainer = (ViewGroup) findViewById(IdRes4.nearInviteContainer);
        countDownText = (TextView) itemContainer.findViewById(IdRes4.battleButton);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        // A recycled view may still have a tick queued for the previous message, so it is
        // cancelled and the state zeroed before anything else. updateCountDown(0) also strips the
        // old accept listener from the button.
        mainHandler.removeCallbacks(countDownTask);
        countDownTask.countDown = 0;
        updateCountDown(0);
        // With no message the button stays in its expired state and the texts keep their previous
        // values.
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }

        MsgInfo msgInfo = chatItem.msgInfo;
        itemContainer.setTag(msgInfo);
        itemContainer.setOnClickListener(emptyClickListener);

        ComAvatarViewGroup comAvatarViewGroup = (ComAvatarViewGroup) itemContainer.findViewById(IdRes4.inviteAvatarGroup);
        TextView nickName = (TextView) itemContainer.findViewById(IdRes4.inviteNickName);
        TextView roleDesc = (TextView) itemContainer.findViewById(IdRes4.inviteRoleDesc);
        TextView distance = (TextView) itemContainer.findViewById(IdRes4.inviteDistance);
        // The texts are cleared before parsing so that an early return on missing JSON leaves no
        // stale data from a recycled row.
        roleDesc.setText("");
        distance.setText("");
        nickName.setText("");
        final JSONObject json = MsgInfo.getLink12JSONObject(msgInfo);
        if (json == null) {
            return;
        }
        JSONObject param = json.optJSONObject("param");
        if (param == null) {
            return;
        }
        final long userId = MiscUtils.getLong(param, "userId");
        String avatar = param.optString("avatar", "");
        String nickNameStr = param.optString("nickname", "");
        int sex = param.optInt("sex");
        String greet = param.optString("greet", "");
        String roleDescStr = param.optString("roleDesc", "");
        String distanceStr = param.optString("distance", "");
        final long countDown = MiscUtils.getLong(param, "countDown");
        final long invitationId = MiscUtils.getLong(param, "invitationId");

        // Example: a message created at 1000 s with countDown 60, shown when the clock reads
        // 1,030,000 ms. That leaves 60000 - 30000 = 30000 ms, so the button shows 30 and ticks
        // down from there.
        countDownTask.countDown = countDown;
        countDownTask.createTime = msgInfo.f_createTime;
        // The avatar is written into the message itself so that the fallback header built from
        // msgInfo further down shows the inviter's picture.
        msgInfo.f_fromUserIcon = avatar;
        long remainCountDown = countDownTask.remainingTime();
        if (remainCountDown > 0) {
            // The first tick is delayed by a second because updateCountDown right below already
            // paints the current value.
            mainHandler.postDelayed(countDownTask, 1000);
            updateCountDown(remainCountDown);
            // The listener is attached after updateCountDown, since the expired branch of that
            // method is what clears it.
            countDownText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting needs an Activity to show progress and to launch the room, so
                    // other host contexts ignore the tap.
                    if (hostContext instanceof Activity) {
                        last();
                    }
                }

                private void last() {
                    final Activity activity = (Activity) hostContext;
                    LegacyNetScene acceptTask = new AcceptInvitationRequest(userId, invitationId);
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).showProgress(activity.getString(ResourceIds2.loadingTip));
                    }

                    acceptTask.setCallback(new NetEndListener() {
                        @Override
                        public void onNetEnd(int sceneId, final int errCode, String errMsg, final JSONObject data, Object extra) {
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).hideProgress();
                            }

                            // Only a zero error code with a zero scene id counts as accepted;
                            // anything else shows the server message as a toast.
                            if (errCode == 0 && sceneId == 0) {
                                // The activity is checked before posting and again inside the
                                // runnable, because it can finish in between.
                                if (ActivityUiUtils.isActivityGone(activity)) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ActivityUiUtils.isActivityGone(activity)) {
                                            return;
                                        }
                                        JSONObject dataRes = data.optJSONObject("data");
                                        if (dataRes != null) {
                                            long groupId = MiscUtils.getLong(dataRes, "groupId");
                                            // Entering the room needs the user's main role in the
                                            // current game. Without one, the accept succeeds but
                                            // no room is opened.
                                            Role role = RoleManager.getInstance().getMainRoleByGameId(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                                            if (role != null) {
                                                NearByBattleChatFragment.enterRoom(activity, role.f_roleId, groupId, null);
                                            }
                                        }
                                    }
                                });
                            } else {
                                TGTToast.showToast(errMsg);
                            }
                        }
                    });

                    SceneCenter.getInstance().sendInBackground(acceptTask);
                }
            });
        } else {
            updateCountDown(0);
        }
        // When the message carries a link JSON with a param object, the header comes from that;
        // otherwise it is built from msgInfo and made clickable.
        JSONObject linkJson = MsgFilter.getLinkJson(msgInfo);
        if (linkJson != null) {
            JSONObject paramJson = linkJson.optJSONObject("param");
            if (paramJson != null) {
                CommonHeaderItem item = CommonHeaderFactory.fromJson(paramJson);
                comAvatarViewGroup.bind(itemContainer.getContext(), item);
            }
        } else {
            CommonHeaderItem item = CommonHeaderFactory.fromMsgInfo(msgInfo);
            item.isAvatarClickable = true;
            comAvatarViewGroup.bind(itemContainer.getContext(), item);
        }
        nickName.setText(nickNameStr);
        roleDesc.setText(roleDescStr);
        distance.setText(distanceStr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mainHandler.removeCallbacks(countDownTask);
        // The task is posted with no delay so the label catches up at once with time that passed
        // while the view was detached. The preceding removeCallbacks prevents two loops running
        // side by side.
        if (countDownTask.remainingTime() > 0) {
            mainHandler.post(countDownTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting loop so a detached view is not updated every second.
        mainHandler.removeCallbacks(countDownTask);
    }

    private void updateCountDown(long remainCountDown) {
        if (remainCountDown > 0) {
            countDownText.setEnabled(true);
            countDownText.setTextColor(Color.WHITE);
            // Integer division truncates, so 30999 ms left shows as 30.
            countDownText.setText(String.format("开黑(%d)", remainCountDown / 1000));
        } else {
            countDownText.setText("已过期");
            countDownText.setEnabled(false);
            countDownText.setTextColor(getResources().getColor(ColorIds.colorExpired));
            countDownText.setOnClickListener(null);
        }
    }

    /**
     * Computes time left from the message creation time and the current clock instead of
     * decrementing a counter, so missed ticks never make the display drift.
     */
    class CountDownTask implements Runnable {
        /**
         * Counted in seconds, since remainingTime multiplies it by 1000.
         */
        public long countDown;//相对时间
        /**
         * In seconds too, converted to milliseconds before being compared with
         * System.currentTimeMillis().
         */
        public long createTime;//绝对时间

        public long remainingTime() {
            long passedTime = System.currentTimeMillis() - createTime * 1000;
            long remainTime = countDown * 1000 - passedTime;
            // Clamped to 0 so that an old message, or a creation time in the future relative to a
            // skewed clock, never yields a negative label value.
            remainTime = remainTime < 0 ? 0 : remainTime;
            return remainTime;
        }

        @Override
        public void run() {
            if (hostContext != null) {
                long remainCountDown = remainingTime();
                updateCountDown(remainCountDown);
                // The loop ends on its own after painting the final zero, which shows the expired
                // state.
                if (remainCountDown > 0) {
                    mainHandler.postDelayed(this, 1000);
                }
            }
        }
    }
}
