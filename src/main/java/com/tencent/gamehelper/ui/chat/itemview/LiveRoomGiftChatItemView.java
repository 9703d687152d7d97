/*
 * Renders a live-room gift chat row. initViews looks up the header, avatar, text and status views
 * once and shrinks the header icons to fixed dp sizes. refreshExtInfo rebinds them from
 * chatItem.msgInfo on every refresh: it formats the content with inline emoji images, gives it the
 * gift background and a fixed yellow text colour, and switches the send-state views by f_status.
 * Only status 2 makes the whole row clickable to call ChatUtils.showResendDialog; the row's click
 * listener is cleared first on every refresh.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bili.CommonHeaderFactory;
import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.MsgParser;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.TextFormatter;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.CircleImageView;

public class LiveRoomGiftChatItemView extends ChatItemView {

    private CircleImageView avatarView;
    private TextView        contentText;
    private ProgressBar     progressBar;
    private ImageView       statusIcon;

    public LiveRoomGiftChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.liveRoomGiftChatItem;
    }

    @Override
    protected void initViews() {
        // The inherited header lookup runs first; the four icon views are needed here only to
        // resize them, so they stay local variables.
        super.findHeaderViews();
        avatarView = (CircleImageView) findViewById(IdRes4.avatar);
        avatarView.setBorderWidth(0);
        ImageView levelIcon = (ImageView) findViewById(IdRes4.levelIcon);
        ImageView badgeIcon = (ImageView) findViewById(IdRes4.badgeIcon);
        ImageView rankIcon = (ImageView) findViewById(IdRes4.rankIcon);
        ImageView titleIcon = (ImageView) findViewById(IdRes4.titleIcon);
        contentText = (TextView) findViewById(IdRes4.contentText);
        headerLayout = (LinearLayout) findViewById(IdRes4.headerLayout);
        progressBar = (ProgressBar) findViewById(IdRes4.loadingProgress);
        statusIcon = (ImageView) findViewById(IdRes4.statusIcon);

        nickNameGroup.setNickNameSize(12.6f);
        roleDescGroup.setRoleDescViewSize(10.f);
        nickNameGroup.setNickNameTextColor(Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);

        // dp2px converts dp to pixels with the app-wide context from GameToolsManager. Writing
        // into the existing layout params takes effect at the next layout pass, and an exception
        // stops the remaining assignments, leaving those views at their layout sizes.
        try {
            avatarView.getLayoutParams().width = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 30);
            avatarView.getLayoutParams().height = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 30);
            levelIcon.getLayoutParams().width = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 30);
            // The level icon gets a fixed 30 dp width but wraps its height.
            levelIcon.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            badgeIcon.getLayoutParams().width = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 9);
            badgeIcon.getLayoutParams().height = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 9);
            rankIcon.getLayoutParams().width = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 12.75f);
            rankIcon.getLayoutParams().height = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 9.75f);
            titleIcon.getLayoutParams().width = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 12.75f);
            titleIcon.getLayoutParams().height = DensityUtil
                    .dp2px(GameToolsManager.getInstance().getContext(), 9.75f);
        } catch (Exception e) {

        }
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        // The super call has already run, so an unbound or empty item still gets the base refresh
        // before this guard returns.
        if (chatItem == null || chatItem.msgInfo == null) {
            return;
        }
        MsgInfo msgInfo = chatItem.msgInfo;
        setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), avatarGroup);

        // Emoji images are drawn 23 dp square, about 69 px each at a density of 3.
        int size = DensityUtil.dp2px(getContext(), 23);
        // Appending "" hands the formatter a String even when f_content is null, in which case the
        // text becomes "null".
        final CharSequence content = TextFormatter.format(msgInfo.f_content + "",
                msgInfo.f_emojiLinks, size, size);
        contentText.setText(content);
        contentText.setTag(msgInfo);
        contentText.setOnLongClickListener(longClickListener);
        // Rank value 5 takes the system header. Every other rank takes the group header, and the
        // nickname is set to white again after that binding.
        if (msgInfo.f_fromRoleRank == 5) {
            bindSystemHeader(msgInfo);
        } else {
            bindGroupHeader(msgInfo);
            nickNameGroup.setNickNameTextColor(Color.WHITE);
        }
        contentText.setBackgroundResource(ResIds3.giftMsgBackground);
        contentText.setTextColor(0xFFF9DB0F);

        // Cleared before the status check so a recycled row never keeps a resend listener from an
        // earlier message; only status 2 attaches a new one.
        setOnClickListener(null);

        // 0 hides both views, 1 shows only the progress bar, and 2 shows only the status icon. Any
        // other value leaves both as the previous bind set them.
        if (msgInfo.f_status == 0) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
        } else if (msgInfo.f_status == 1) {
            progressBar.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else if (msgInfo.f_status == 2) {
            progressBar.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback reads chatItem again when it runs, so it acts on the message
                    // the row holds at that moment, and it re-posts status only for message type
                    // 0; null is returned as the callback's result.
                    ChatUtils.showResendDialog(context, () -> {
                        MsgInfo msgInfo = chatItem.msgInfo;
                        if (msgInfo.f_msgType == 0) {
                            MsgParser.updateAndPostStatus(msgInfo);
                        }
                        return null;
                    });

                }
            });
        }
    }

}
