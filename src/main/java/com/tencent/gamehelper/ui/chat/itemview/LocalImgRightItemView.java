/*
 * Renders the user's own built-in emoji or GIF message on the right, with the same name-based
 * drawable lookup and header rules as the left-side view. It also shows a send-status indicator.
 * After the GIF, avatar and header are bound, refreshExtInfo maps the status to the progress and
 * failed icons. Status 2 makes the item tappable to resend.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bili.CommonHeaderFactory;
import bili.EmojiLink;
import bili.LayoutIds;
import bili.MsgParser;
import bili.MsgFilter;
import bili.ViewIds;
import kotlin.Unit;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.GifView;

public class LocalImgRightItemView extends ChatItemView {

    private ProgressBar sendingProgress;
    private ImageView failedIcon;
    private GifView gifImage;
    private Context viewContext;

    public LocalImgRightItemView(Context context) {
        super(context);
        viewContext = context;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.chat_item_local_img_right;
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem != null) {
            MsgInfo info = chatItem.msgInfo;
            if (info != null) {

                EmojiLink emojiLink = MsgFilter.parseEmojiLink(info);
                int resId = 0;
                // A null emoji link leaves resId at zero, so the avatar, header and status are
                // still bound.
                if (emojiLink == null) {
                    resId = 0;
                } else {
                    resId = getResources().getIdentifier(emojiLink.value, "drawable", viewContext.getPackageName());
                }

                // When resId is zero, the GIF keeps whatever the previous bind set.
                if (resId != 0) {
                    gifImage.setGifResource(resId);
                    gifImage.setTag(info);
                    gifImage.setOnLongClickListener(longClickListener);
                }

                setAvatar(CommonHeaderFactory.fromMsgInfo(info), avatarGroup);
                int msgType = info.f_msgType;
                if (msgType == 0 || msgType == 1
                        || msgType == 4
                        || msgType == 5) {
                    if (info.f_groupId == 0) {
                        bindHeader(info);
                    } else if (msgType == 0) {
                        if (info.f_fromRoleRank == 5) {
                            bindSystemHeader(info);
                        } else {
                            // Unlike the left-side view, the nickname colour is not changed here.
                            bindGroupHeader(info);
                        }
                    }
                } else {
                    headerLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gifImage.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    gifImage.setLayoutParams(params);
                }

                // Cleared on every bind, so only a status 2 bind leaves a resend handler; other
                // unlisted statuses leave the icons as they were.
                setOnClickListener(null);
                int msgStatus = info.f_status;
                if (msgStatus == 0) {
                    // INVISIBLE, unlike the text view's GONE, keeps the icons' layout space.
                    sendingProgress.setVisibility(View.INVISIBLE);
                    failedIcon.setVisibility(View.INVISIBLE);
                } else if (msgStatus == 1) {
                    sendingProgress.setVisibility(View.VISIBLE);
                    failedIcon.setVisibility(View.INVISIBLE);
                } else if (msgStatus == 2) {
                    sendingProgress.setVisibility(View.INVISIBLE);
                    failedIcon.setVisibility(View.VISIBLE);
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatUtils.showResendDialog(viewContext, () -> resendMessage());
                        }

                        private Unit resendMessage() {
                            MsgInfo info = chatItem.msgInfo;
                            // Unlike the text view, the message is reported here whatever its
                            // type.
                            MsgParser.updateAndReportMessage(info);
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

        sendingProgress = (ProgressBar) findViewById(ViewIds.sending_progress);
        failedIcon = (ImageView) findViewById(ViewIds.failed_icon);
        gifImage = (GifView) findViewById(ViewIds.gif_image_right);
        headerLayout = (LinearLayout) findViewById(ViewIds.header_layout);
    }


}
