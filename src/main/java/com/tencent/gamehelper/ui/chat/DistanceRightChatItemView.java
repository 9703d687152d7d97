/*
 * Right-side location message row that adds a send-status display made of a progress bar and an
 * error icon. bindData loads the avatar and attaches listeners, then sets the status views from
 * f_status. It then picks the header the same way the left row does, using the base class helpers.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;

/**
 * 右位置
 */
public class DistanceRightChatItemView extends ChatItemView {

    private ImageView avatarImage;
    private ImageView  contentIcon;
    private ProgressBar progressBar;
    private ImageView  errorIcon;

    private OnClickListener clickListener = new DistanceRightClickListener(this);

    public DistanceRightChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.distance_chatlayout_right;
    }

    @Override
    protected void bindViews() {
        avatarImage = (ImageView) findViewById(R.id.chat_avatar);
        contentIcon = (ImageView) findViewById(R.id.content_icon_text);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        errorIcon = (ImageView) findViewById(R.id.error);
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

        // Only status 0 keeps the click listener on the image; every other status removes it.
        if (msgInfo.f_status != 0) {
            contentIcon.setOnClickListener(null);
        }
        // Cleared on every bind so that a reused row does not keep an old retry listener; only
        // status 2 adds one back.
        this.setOnClickListener(null);
        // A status other than 0, 1 or 2 matches no case, so the image, progress bar and error icon
        // keep whatever an earlier bind left.
        switch (msgInfo.f_status) {
            case 0:
                contentIcon.setImageResource(R.drawable.distance_message_right);
                progressBar.setVisibility(INVISIBLE);
                errorIcon.setVisibility(INVISIBLE);
                break;
            case 1:
                progressBar.setVisibility(VISIBLE);
                errorIcon.setVisibility(INVISIBLE);
                contentIcon.setImageResource(R.drawable.distance_message_right);
                break;
            case 2:
                //失败
                progressBar.setVisibility(INVISIBLE);
                errorIcon.setVisibility(VISIBLE);
                contentIcon.setImageResource(R.drawable.distance_message_right);
                this.setOnClickListener(new RetrySendClickListener(this));
                break;
        }

        if (msgInfo.f_msgType == 0) {
            if (msgInfo.f_groupId == 0) {
                infoFrame.setVisibility(GONE);
                onlineDeviceIcon.setVisibility(GONE);
            } else {
                // Unlike the left row, rank 5 keeps the plain location image here.
                int fromRoleRank = msgInfo.f_fromRoleRank;
                if (fromRoleRank == 5) {
                    bindSpecialMessage(msgInfo);
                } else {
                    bindNormalMessage(msgInfo, fromRoleRank);
                }
            }
        } else {
            infoFrame.setVisibility(GONE);
            onlineDeviceIcon.setVisibility(VISIBLE);
            setSexIcon(msgInfo.f_sex);
        }

    }
}
