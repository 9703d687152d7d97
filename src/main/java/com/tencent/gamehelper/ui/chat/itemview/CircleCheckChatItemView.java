/*
 * Binds a received circle notification card using the JSON "param" object inside the message's
 * link data. refreshExtInfo branches on ticketType. The four *Send types fill the applicant panel:
 * circle name, avatar, role line, time, nickname, message and two buttons. The four *Receipt types
 * fill a single tip line in which the circle name is coloured, and in one case clickable. For
 * applySend and applyAdminSend, buildReviewClickListener wires the buttons to a network request,
 * and a successful response deletes the message from storage.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.ActivityUiUtils;
import bili.CircleApproveScene;
import bili.ApplyCircleAdminScene;
import bili.CircleRouter;
import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.IdRes4;
import bili.NetEndListener;
import bili.MiscUtils;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.DateUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 接收到的圈子通知卡片消息
 */
public class CircleCheckChatItemView extends ChatItemView {

    /**
     * The constructor's context. The review listener casts it to Activity, so this view must be
     * created with an Activity context or a click throws ClassCastException.
     */
    private Context itemContext;
    private ViewGroup container;
    /**
     * Registering a listener on the container in refreshExtInfo marks the card clickable, so taps
     * on the card are consumed by it rather than passed to the parent.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 圈子卡片的点击事件
        }
    };

    public CircleCheckChatItemView(Context context) {
        super(context);
        this.itemContext = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.circleCheckChatItem;
    }

    @Override
    protected void initViews() {
        container = findViewById(IdRes4.circleCheckContainer);
        if (GameManager.isCFIP()) {
            container.setBackgroundResource(ResIds3.circleCheckBgCf);
        }
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        // With no message attached, nothing is bound and the card keeps whatever content it
        // already had.
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        MsgInfo info = chatItem.msgInfo;
        container.setTag(info);
        container.setOnClickListener(emptyClickListener);

        View agree = container.findViewById(IdRes4.agreeLayout);
        View reject = container.findViewById(IdRes4.rejectLayout);
        View tip = container.findViewById(IdRes4.tipLayout);

        ComAvatarViewGroup headerGroup = container.findViewById(IdRes4.circleAvatar);
        // Without link JSON or its param object, the method returns before the agree, reject and
        // tip panels get their visibility.
        JSONObject linkJson = MsgInfo.getLink12JSONObject(info);
        if (linkJson == null) {
            return;
        }

        JSONObject param = linkJson.optJSONObject("param");
        if (param == null) {
            return;
        }

        // Missing keys default to "" or 0. An empty or unknown ticketType matches neither branch
        // below, so nothing else on the card is updated.
        String ticketType = param.optString("ticketType", "");
        long cleId = MiscUtils.getLong(param, "cleId");
        int cleGamId = param.optInt("cleGamId");
        long applyId = MiscUtils.getLong(param, "applyId");

        // 申请信息
        if ("applySend".equalsIgnoreCase(ticketType) || "approveSend".equalsIgnoreCase(ticketType)
                || "applyAdminSend".equalsIgnoreCase(ticketType) || "approveAdminSend".equalsIgnoreCase(ticketType)) {
            agree.setVisibility(View.VISIBLE);
            reject.setVisibility(View.VISIBLE);
            tip.setVisibility(View.GONE);
            // 申请信息
            TextView cleName = container.findViewById(IdRes4.circleNameText);
            TextView msg = container.findViewById(IdRes4.messageText);
            TextView roleDesc = container.findViewById(IdRes4.roleDescText);
            TextView time = container.findViewById(IdRes4.timeText);
            // agreeTv holds the secondary button and rejectTv the primary one. Below, the primary
            // button carries the "同意" label and sends agree=true, and the secondary button sends
            // agree=false.
            TextView agreeTv = container.findViewById(IdRes4.secondaryButton);
            TextView rejectTv = container.findViewById(IdRes4.primaryButton);
            TextView nick = container.findViewById(IdRes4.nicknameText);
            TextView admin = container.findViewById(IdRes4.adminText);
            TextView text = container.findViewById(IdRes4.applyTypeText);

            // 内容
            String cleNameStr = param.optString("cleName", "");
            String cleMsg = param.optString("message", "");
            String roleDescStr = param.optString("roleDesc", "");
            String applyMessage = param.optString("applyMessage", "");
            String nickStr = param.optString("nickname", "");
            // 游戏昵称
            String nickName = param.optString("roleName", "");
            if (GameManager.isCFIP()) {
                rejectTv.setBackgroundResource(ResIds3.primaryButtonBgCf);
                agreeTv.setBackgroundResource(ResIds3.secondaryButtonBgCf);
                agreeTv.setTextColor(getResources().getColor(ColorIds.secondaryButtonTextCf));
            }
            // With a role description, the line reads the role name, a bar, then the description:
            // roleName "Ace" and roleDesc "Lv 30" give "Ace | Lv 30". An empty description stays
            // empty, hiding the role name too. The send time read next is in seconds and is scaled
            // to milliseconds, so 90 becomes 90000.
            if (!TextUtils.isEmpty(roleDescStr)) {
                roleDescStr = nickName + " | " + roleDescStr;
            }
            // 时间
            long sendTime = MiscUtils.getLong(param, "time") * 1000;

            // 头像
            JSONObject avatarParam = MsgFilter.getLinkJson(info);
            // The avatar comes from the link JSON's own param object when there is link JSON. Only
            // without it is the avatar built from the message and made clickable. Link JSON
            // lacking a param object leaves the avatar as it was.
            if (avatarParam != null) {
                JSONObject avatarParamInner = avatarParam.optJSONObject("param");
                if (avatarParamInner != null) {
                    CommonHeaderItem headerItem = CommonHeaderFactory.fromJson(avatarParamInner);
                    headerGroup.bind(container.getContext(), headerItem);
                }
            } else {
                CommonHeaderItem headerItem = CommonHeaderFactory.fromMsgInfo(info);
                headerItem.isAvatarClickable = true;
                headerGroup.bind(container.getContext(), headerItem);
            }
            // 圈子名字
            cleName.setText(cleNameStr);
            // 角色描述
            roleDesc.setText(roleDescStr);
            // 时间
            time.setText(DateUtil.formatTime(sendTime));
            // 游戏昵称
            nick.setText(nickStr);

            // Admin tickets read "申请成为" followed by the visible admin label. Membership tickets
            // read "申请加入" and hide that label.
            if ("applyAdminSend".equalsIgnoreCase(ticketType) || "approveAdminSend".equalsIgnoreCase(ticketType)) {
                text.setText("申请成为");
                admin.setVisibility(View.VISIBLE);
            } else {
                text.setText("申请加入");
                admin.setVisibility(View.GONE);
            }

            // An empty message falls back to the applicant's own text for applyAdminSend, and to
            // the placeholder "（空）" for every other type.
            if (TextUtils.isEmpty(cleMsg)) {
                if ("applyAdminSend".equalsIgnoreCase(ticketType)) {
                    cleMsg = applyMessage;
                } else {
                    cleMsg = "（空）";
                }
            }
            // 圈子消息
            if ("applySend".equalsIgnoreCase(ticketType) || "applyAdminSend".equalsIgnoreCase(ticketType)) {
                // Pending requests show the message and get two live buttons. For approveSend and
                // approveAdminSend, the primary button becomes a disabled grey label showing the
                // message, and the applicant's text fills the message line instead.
                msg.setText(cleMsg);
                agreeTv.setVisibility(View.VISIBLE);
                rejectTv.setText("同意");
                rejectTv.setEnabled(true);
                rejectTv.setTextColor(Color.WHITE);

                // The request uses the account's current game id, not the cleGamId from the
                // payload.
                int gameId = AccountMgr.getInstance().getCurrentGameId();
                rejectTv.setOnClickListener(buildReviewClickListener(gameId, cleId, applyId, true, ticketType));
                agreeTv.setOnClickListener(buildReviewClickListener(gameId, cleId, applyId, false, ticketType));
            } else {
                msg.setText(applyMessage);
                agreeTv.setVisibility(View.GONE);
                rejectTv.setEnabled(false);
                rejectTv.setTextColor(0xFF9A9A9A);
                // Clearing the listener stops a handler from an earlier bind of this view staying
                // on the now disabled button.
                rejectTv.setOnClickListener(null);
                rejectTv.setText(cleMsg);
                if (GameManager.isCFIP()) {
                    rejectTv.setBackgroundResource(ResIds3.secondaryButtonBgCf);
                }
            }
        } else if ("applyReceipt".equalsIgnoreCase(ticketType) || "approveReceipt".equalsIgnoreCase(ticketType)
                || "applyAdminReceipt".equalsIgnoreCase(ticketType) || "approveAdminReceipt".equalsIgnoreCase(ticketType)) {
            // 回执
            if (container instanceof LinearLayout) {
                ((LinearLayout) container).setGravity(Gravity.CENTER_VERTICAL);
            }
            // Receipts hide both buttons and show only the tip line. The gravity change above
            // centres it vertically when the container is a LinearLayout.
            agree.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);

            TextView text = container.findViewById(IdRes4.tipText);
            // LinkMovementMethod is what lets the ClickableSpan added below receive taps.
            text.setMovementMethod(LinkMovementMethod.getInstance());

            String cleName = param.optString("cleName", "");
            String cleMsg = param.optString("message", "");
            // "XXX" in the message is replaced by the circle name, which is coloured but not
            // clickable. For message "Joined XXX now" and name "Fans", index is 7, the text
            // becomes "Joined Fans now" and the colour spans 7 to 11.
            int index = cleMsg.indexOf("XXX");
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (index != -1) {
                int end = index + cleName.length();
                builder.append(cleMsg.substring(0, index));
                builder.append(cleName);
                builder.append(cleMsg.substring(index + 3));
                builder.setSpan(new ForegroundColorSpan(itemContext.getResources().getColor(ColorIds.circleNameHighlight)), index, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Without the placeholder, the name is searched for literally. If found, it is
                // coloured and made clickable to open the circle with cleId and cleGamId; if not,
                // the plain message is shown. An empty name is found at 0, giving zero-length
                // spans over the unchanged text.
                index = cleMsg.indexOf(cleName);
                if (index != -1) {
                    int end = index + cleName.length();
                    builder.append(cleMsg.substring(0, index));
                    builder.append(cleName);
                    builder.append(cleMsg.substring(index + cleName.length()));
                    builder.setSpan(new ForegroundColorSpan(itemContext.getResources().getColor(ColorIds.circleNameHighlight)), index, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (itemContext instanceof BaseActivity) {
                                BaseActivity act = (BaseActivity) itemContext;
                                // A tap is dropped when the activity is destroyed; a context that
                                // is not a BaseActivity also does nothing.
                                if (act.isDestroyed_()) {
                                    return;
                                }
                                CircleRouter.openCircleWithGame(itemContext, cleId, 0L, cleGamId);
                            }
                        }
                    }, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.append(cleMsg);
                }
            }
            text.setText(builder);
        }
    }

    /**
     * applyAdminSend uses ApplyCircleAdminScene with agree mapped to 1 or 0. All other types use
     * CircleApproveScene. The progress dialog is hidden on every outcome. On success (both codes
     * 0) the message is deleted from storage. On failure the server text is shown as a toast.
     */
    private View.OnClickListener buildReviewClickListener(int gameId, long circleId, long applyId, boolean agree, String ticketType) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) itemContext;
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showProgress("正在加载...");
                }
                LegacyNetScene scene;
                if ("applyAdminSend".equalsIgnoreCase(ticketType)) {
                    scene = new ApplyCircleAdminScene(circleId, "", gameId, agree ? 1 : 0, applyId);
                } else {
                    scene = new CircleApproveScene(gameId, circleId, applyId, agree, null);
                }
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errorCode, int i2, String s, JSONObject jsonObject, Object o) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).hideProgress();
                        }
                        // Success needs both the first code and the second code to be zero.
                        if (errorCode == 0 && i2 == 0) {
                            List<MsgInfo> list = new ArrayList<>();
                            // chatItem is read when the response arrives, so the deleted message
                            // is whichever one is bound to this view at that moment.
                            list.add(chatItem.msgInfo);
                            MsgStorage.getInstance().delList(list, true);
                            if (ActivityUiUtils.isActivityGone(activity)) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUiUtils.isActivityGone(activity)) {
                                        return;
                                    }
                                }
                            });
                        } else {
                            // Any failure only shows the response string; the buttons keep their
                            // state, so the user can tap again.
                            TGTToast.showToast(s);
                        }
                    }
                });
                SceneCenter.getInstance().sendInBackground(scene);
            }
        };
    }
}
