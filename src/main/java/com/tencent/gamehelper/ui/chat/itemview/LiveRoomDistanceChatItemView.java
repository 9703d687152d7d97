/*
 * Shows a distance message in a live room as an icon with a compact, white-text header, and taps
 * open a distance screen after the user agrees to location use. initViews sizes the avatar and
 * badges once. refreshExtInfo sets the icon, the header and the send state. The click listener
 * reads the MsgInfo tag set in refreshExtInfo, asks for location consent through
 * ChatDistanceActivity, and only on confirm starts ChatDistanceActivity with that message.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.MsgParser;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.ViewUtil;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.distance.ChatDistanceActivity;
import com.tencent.gamehelper.view.CircleImageView;

public class LiveRoomDistanceChatItemView extends ChatItemView {
    private CircleImageView avatarView;
    private ImageView contentImage;
    private ProgressBar progressBar;
    private ImageView failIcon;

    public LiveRoomDistanceChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.liveRoomDistanceLayout;
    }

    @Override
    protected void initViews() {
        findHeaderViews();
        avatarView = (CircleImageView) findViewById(IdRes4.avatar);
        avatarView.setBorderWidth(0);
        ImageView forbiddenView = findViewById(IdRes4.forbiddenIcon);
        ImageView professionView = findViewById(IdRes4.professionIcon);
        ImageView agentView = findViewById(IdRes4.agentIcon);
        ImageView vipView = findViewById(IdRes4.vipIcon);

        contentImage = findViewById(IdRes4.distanceImage);
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10.0f);
        nickNameGroup.setNickNameTextColor(Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);
        headerLayout = (LinearLayout) findViewById(IdRes4.headerLayout);
        progressBar = (ProgressBar) findViewById(IdRes4.sendProgress);
        failIcon = (ImageView) findViewById(IdRes4.sendFailIcon);

        // dip2px converts these sizes to pixels for the screen density. Any exception is
        // swallowed, and every change after the failing line is skipped.
        try {
            avatarView.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 30f);
            avatarView.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 30f);
            forbiddenView.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 30f);
            forbiddenView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            professionView.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9f);
            professionView.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9f);
            agentView.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 12.75f);
            agentView.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9.75f);
            vipView.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 12.75f);
            vipView.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9.75f);
        } catch (Exception e) {

        }
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null)
            return;

        MsgInfo msgInfo = chatItem.msgInfo;
        if (msgInfo == null) {
            return;
        }

        setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), avatarGroup);

        // The tag is what distanceClickListener and the base long-click handler read the message
        // from.
        contentImage.setTag(msgInfo);
        contentImage.setOnLongClickListener(longClickListener);
        contentImage.setOnClickListener(distanceClickListener);
        contentImage.setImageResource(ResIds3.distanceIcon);

        if (msgInfo.f_fromRoleRank == 5){
            bindSystemHeader(msgInfo);
        }else{
            bindGroupHeader(msgInfo);
            nickNameGroup.setNickNameTextColor(Color.WHITE);
        }

        // The image chosen by chatItem.highlighted replaces the icon set above, so this is the
        // image that is shown.
        if(chatItem.highlighted){
            contentImage.setImageResource(ResIds3.distanceIconHighlighted);
        }else{
            contentImage.setImageResource(ResIds3.distanceIcon);
        }

        // This removes any resend listener from an earlier bind. Only status 2 adds one back.
        setOnClickListener(null);
        int status = msgInfo.f_status;
        // Status 0 and 1 use GONE rather than INVISIBLE, so hidden indicators take no space. A
        // status outside 0 to 2 leaves both indicators as they were.
        if (status == 0) {
            progressBar.setVisibility(View.GONE);
            failIcon.setVisibility(View.GONE);
        } else if (status == 1) {
            progressBar.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
        } else if (status == 2) {
            progressBar.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The resend dialog re-sends only type 0 messages, reading the message when
                    // the user confirms. Other types are left unsent.
                    ChatUtils.showResendDialog(context, () ->
                    {
                        MsgInfo info = chatItem.msgInfo;
                        int msgType = info.f_msgType;
                        if (msgType == 0){
                            MsgParser.updateAndReportMessage(info);
                        }
                        return null;
                    });
                }
            });
        }
    }

    /**
     * Returns without effect unless the view carries a MsgInfo tag and sits in a BaseActivity. On
     * confirm, the existing friendShip array is passed when there is one. Otherwise a new array of
     * selfContact, role, appContact and contact is built at that moment. Cancelling does nothing.
     */
    private View.OnClickListener distanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity activity = ViewUtil.getActivity(v);
            if (v == null || v.getTag() == null || !(v.getTag() instanceof MsgInfo) || activity == null ||
                    !(activity instanceof BaseActivity)) {
                return;
            }
            MsgInfo msgInfo = (MsgInfo) v.getTag();
            ChatDistanceActivity.showLocationConsent((BaseActivity) activity, new ChatDistanceActivity.LocationConsentCallback() {
                @Override
                public void onConfirm() {
                    ChatDistanceActivity.startFromMessage((BaseActivity) activity,
                            msgInfo, friendShip != null ? friendShip :
                                    new Object[] {selfContact, role, appContact, contact });
                }

                @Override
                public void onCancel() {
                }
            });
        }
    };
}
