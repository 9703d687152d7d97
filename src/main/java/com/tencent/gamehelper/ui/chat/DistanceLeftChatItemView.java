/*
 * Left-side location message row. bindData loads the avatar, puts a fixed location image in the
 * content view, and attaches the message tag and the long-click and click listeners to that image.
 * The header depends on the message: non-zero message types show only a gender icon, and type 0
 * outside a group hides the header. Group messages use the base class's special style for rank 5
 * and its normal style for other ranks.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;

/**
 * 左位置
 */
public class DistanceLeftChatItemView extends ChatItemView {

    private ImageView avatarImage;
    private ImageView contentIcon;

    private OnClickListener clickListener = new DistanceLeftClickListener(this);

    public DistanceLeftChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.distance_chatlayout_left;
    }

    @Override
    protected void bindViews() {
        avatarImage = (ImageView) findViewById(R.id.chat_avatar);
        contentIcon = (ImageView) findViewById(R.id.content_icon_text);
        nicknameText = (TextView) findViewById(R.id.chat_nickname);
        jobText = (TextView) findViewById(R.id.job);
        levelText = (TextView) findViewById(R.id.level);
        infoFrame = (LinearLayout) findViewById(R.id.info_frame);
        onlineDeviceIcon = (ImageView) findViewById(R.id.online_device);
        avatarDecorateIcon = (ImageView) findViewById(R.id.chat_avatar_decorate);
        officialTagIcon = (ImageView) findViewById(R.id.official_manager_tag);
    }

    @Override
    protected void bindData() {
        if (itemData == null || itemData.msgInfo == null) {
            return;
        }
        MsgInfo msgInfo = itemData.msgInfo;

        ImageLoader.getInstance().displayImage("" + msgInfo.f_fromRoleIcon, avatarImage, AvatarDisplayOptions.AVATAR_OPTIONS);

        contentIcon.setTag(msgInfo);
        contentIcon.setOnLongClickListener(longClickListener);
        contentIcon.setOnClickListener(clickListener);
        // The plain image is set before the header branch because rank 5 group messages replace it
        // with the official image afterwards.
        contentIcon.setImageResource(R.drawable.distance_message_left);
        // Worked case: a group message from rank 4 reaches bindNormalMessage with frame type 4,
        // which gives a gold frame and a gender tag.
        if (msgInfo.f_msgType == 0) {
            if (msgInfo.f_groupId == 0) {
                infoFrame.setVisibility(GONE);
                onlineDeviceIcon.setVisibility(GONE);

            } else {
                if (msgInfo.f_fromRoleRank == 5) {
                    bindSpecialMessage(msgInfo);
                    contentIcon.setImageResource(R.drawable.distance_message_left_offical);
                } else {
                    bindNormalMessage(msgInfo, msgInfo.f_fromRoleRank);
                }
            }
        } else {
            infoFrame.setVisibility(GONE);
            onlineDeviceIcon.setVisibility(VISIBLE);
            setSexIcon(msgInfo.f_sex);
        }
    }
}
