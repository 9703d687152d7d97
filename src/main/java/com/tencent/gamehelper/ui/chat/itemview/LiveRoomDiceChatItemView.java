/*
 * Shows a dice-roll message in a live room, using a compact header with white text and smaller
 * avatar and badge sizes. initViews sizes the header views once. Each refreshExtInfo sets the send
 * state, then the system or group header, then plays the dice animation on the content image
 * through DiceLeftItemView.playDiceAnimation.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.MsgParser;
import bili.ResourceIds4;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.CircleImageView;

/**
 * 直播间筛子投掷消息类型
 */
public class LiveRoomDiceChatItemView extends ChatItemView {
    private Context viewContext;
    private View container;
    private CircleImageView avatarView;
    private ImageView contentImage;

    private ProgressBar progressBar;
    private ImageView failIcon;

    public LiveRoomDiceChatItemView(Context context) {
        super(context);
        viewContext = context;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.liveRoomDiceLayout;
    }

    @Override
    protected void initViews() {
        findHeaderViews();

        avatarView = (CircleImageView) findViewById(IdRes4.avatar);
        avatarView.setBorderWidth(0);

        // These four badge views are only resized here, so they are kept as locals rather than
        // fields.
        ImageView forbiddenView = findViewById(IdRes4.forbiddenIcon);
        ImageView professionView = findViewById(IdRes4.professionIcon);
        ImageView agentView = findViewById(IdRes4.agentIcon);
        ImageView vipView = findViewById(IdRes4.vipIcon);
        container = findViewById(IdRes4.contentContainer);
        contentImage = findViewById(IdRes4.diceImage);
        progressBar = (ProgressBar) findViewById(IdRes4.sendProgress);
        failIcon = (ImageView) findViewById(IdRes4.sendFailIcon);
        headerLayout = findViewById(IdRes4.headerLayout);

        // The header text sizes and white colours are set once here, when the views are created,
        // not on each bind.
        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10.0f);
        nickNameGroup.setNickNameTextColor(Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);

        // dip2px turns the sizes into pixels for the current screen density. Any exception here,
        // such as a view missing from the layout, is swallowed, and every size change after the
        // failing line is skipped.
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

        // The tag gives the base long-click handler its MsgInfo. No click listener is set on the
        // dice image.
        contentImage.setTag(msgInfo);
        contentImage.setOnLongClickListener(longClickListener);

        // This clears a resend listener left by an earlier bind, so only a message with status 2
        // ends up with one.
        setOnClickListener(null);
        int status = msgInfo.f_status;
        switch (status) {
            case 0:
                progressBar.setVisibility(View.INVISIBLE);
                failIcon.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // On failure the spinner is GONE rather than INVISIBLE, so it takes no space next
                // to the failure icon.
                progressBar.setVisibility(View.GONE);
                failIcon.setVisibility(View.VISIBLE);
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message is read again when the user confirms. Types 0, 1, 4 and 5
                        // are re-sent by reporting, type 3 by posting, and other types are not
                        // re-sent.
                        ChatUtils.showResendDialog(viewContext, () ->
                        {
                            MsgInfo info = chatItem.msgInfo;
                            int msgType = info.f_msgType;
                            if (msgType == 0 || msgType == 1 ||
                                    msgType == 4 || msgType == 5){
                                MsgParser.updateAndReportMessage(info);
                            }else if (msgType == 3) {
                                MsgParser.updateAndPostMessage(info);
                            }
                            return null;
                        });
                    }
                });
                break;
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                failIcon.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

        // The header is chosen only by rank, whatever the message type. The nickname colour is set
        // to white again after bindGroupHeader, matching initViews.
        if (msgInfo.f_fromRoleRank == 5){
            bindSystemHeader(msgInfo);
        }else{
            bindGroupHeader(msgInfo);
            nickNameGroup.setNickNameTextColor(Color.WHITE);
        }

        // Clearing the container background on every bind keeps the dice image without a bubble
        // background, even in a reused view.
        container.setBackgroundDrawable(null);
        DiceLeftItemView.playDiceAnimation(viewContext, msgInfo, contentImage);
    }
}
