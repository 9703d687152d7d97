/*
 * Renders a live-room text message with an avatar, a header, emoji-formatted text in a bubble and
 * a send-status indicator. refreshExtInfo picks the header, text colour and bubble by whether the
 * sender has rank 5 or the item is the user's own. It then maps the message status to the progress
 * and failed icons, and status 2 makes the whole item tappable to resend. initViews sizes and
 * colours the header widgets once.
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
import bili.DrawableIds;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.MsgParser;
import bili.TextFormatter;
import bili.ViewIds;
import kotlin.Unit;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.CircleImageView;

public class LiveRoomTextChatItemView extends ChatItemView {

    private CircleImageView avatar;
    private TextView contentText;
    private ProgressBar sendingProgress;
    private ImageView failedIcon;

    public LiveRoomTextChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.chat_item_live_room_text;
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem != null) {
            MsgInfo msgInfo = chatItem.msgInfo;
            if (msgInfo != null) {
                setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), avatarGroup);
                int spacePixels = DensityUtil.dip2px(getContext(), 15.0F);
                // Appending an empty string turns a null f_content into the text "null" instead of
                // throwing; emojis are sized 15 dp in both dimensions.
                CharSequence spanned = TextFormatter.formatEmojiText(msgInfo.f_content + "", msgInfo.f_emojiLinks, spacePixels, spacePixels);
                contentText.setText(spanned);
                contentText.setTag(msgInfo);
                contentText.setOnLongClickListener(longClickListener);
                // Rank 5 takes the system header and system bubble whatever isSelf says.
                if (msgInfo.f_fromRoleRank == 5) {
                    bindSystemHeader(msgInfo);
                    contentText.setTextColor(0xff0e0e0e);
                    contentText.setBackgroundResource(DrawableIds.live_room_bubble_bg_system);
                } else {
                    bindGroupHeader(msgInfo);
                    nickNameGroup.setNickNameTextColor(-1);
                    // The user's own messages get white text on the self bubble; everyone else's
                    // get the plain bubble.
                    if (chatItem.isSelf == true) {
                        contentText.setTextColor(Color.WHITE);
                        contentText.setBackgroundResource(DrawableIds.live_room_bubble_bg_self);
                    } else {
                        contentText.setTextColor(0xff0e0e0e);
                        contentText.setBackgroundResource(DrawableIds.live_room_bubble_bg);
                    }
                }
                // The listener is cleared first, so a recycled view that last showed status 2
                // loses its resend handler. Statuses other than 0, 1 and 2 leave both indicators
                // as the previous bind set them.
                setOnClickListener(null);
                int msgStatus = msgInfo.f_status;
                if (msgStatus == 0) {
                    sendingProgress.setVisibility(View.GONE);
                    failedIcon.setVisibility(View.GONE);
                } else if (msgStatus == 1) {
                    sendingProgress.setVisibility(View.VISIBLE);
                    failedIcon.setVisibility(View.GONE);
                } else if (msgStatus == 2) {
                    sendingProgress.setVisibility(View.GONE);
                    failedIcon.setVisibility(View.VISIBLE);
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // resendMessage is passed to ChatUtils.showResendDialog as its
                            // callback. It reports the message through MsgParser only for type 0
                            // and returns null to satisfy the kotlin Unit return type.
                            ChatUtils.showResendDialog(context, () -> resendMessage());
                        }

                        private Unit resendMessage() {
                            MsgInfo info = chatItem.msgInfo;
                            if (info.f_msgType == 0) {
                                MsgParser.updateAndReportMessage(info);
                            }
                            return null;
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void initViews() {
        findHeaderViews();

        avatar = (CircleImageView) findViewById(ViewIds.avatar);
        avatar.setBorderWidth(0);
        ImageView ivFlagSilencedBlast = (ImageView) findViewById(ViewIds.iv_flag_silenced_blast);
        ImageView ivFlagSilencedOneMinute = (ImageView) findViewById(ViewIds.iv_flag_silenced_one_minute);
        ImageView ivFlagRank1 = (ImageView) findViewById(ViewIds.iv_flag_rank1);
        ImageView ivFlagRank2 = (ImageView) findViewById(ViewIds.iv_flag_rank2);
        contentText = (TextView) findViewById(ViewIds.content_text);
        headerLayout = findViewById(ViewIds.header_layout);

        sendingProgress = (ProgressBar) findViewById(ViewIds.sending_progress);
        failedIcon = (ImageView) findViewById(ViewIds.failed_icon);
        nickNameGroup.setNickNameSize((float) 12.6);
        roleDescGroup.setRoleDescViewSize(10);
        nickNameGroup.setNickNameTextColor(Color.WHITE);
        roleDescGroup.setRoleDescColor(Color.WHITE);
        // Any exception here stops the remaining size assignments and is ignored.
        try {
            avatar.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 30f);
            avatar.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 30f);
            ivFlagSilencedBlast.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 30f);
            ivFlagSilencedBlast.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            ivFlagSilencedOneMinute.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9f);
            ivFlagSilencedOneMinute.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9f);
            ivFlagRank1.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 12.75f);
            ivFlagRank1.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9.75f);
            ivFlagRank2.getLayoutParams().width = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 12.75f);
            ivFlagRank2.getLayoutParams().height = DensityUtil.dip2px(GameToolsManager.getInstance().getContext(), 9.75f);
        } catch (Exception e) {
        }
    }

}
