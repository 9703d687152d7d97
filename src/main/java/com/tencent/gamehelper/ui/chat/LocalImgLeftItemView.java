/*
 * Shows an emoji message in the left-hand layout as an animated GIF taken from the app's own
 * drawables, along with the sender's avatar and header. bindData gets an EmojiResource from
 * BattleMsgParser.parseEmoji, looks up its drawableName as a drawable id in this package, and
 * plays that id in the GifView. bindViews must run first to fill the view fields, including those
 * inherited from ChatItemView.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiResource;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import com.tencent.gamehelper.view.GifView;

public class LocalImgLeftItemView extends ChatItemView {

    /**
     * Kept for getPackageName in the drawable lookup.
     */
    private Context context;
    private GifView gifView;
    private ImageView avatarView;

    public LocalImgLeftItemView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_left_local_img_view;
    }

    @Override
    protected void bindViews() {
        avatarView = (ImageView) findViewById(R.id.chat_avatar);
        nicknameText = (TextView) findViewById(R.id.chat_nickname);
        jobText = (TextView) findViewById(R.id.job);
        levelText = (TextView) findViewById(R.id.level);
        infoFrame = (LinearLayout) findViewById(R.id.info_frame);
        onlineDeviceIcon = (ImageView) findViewById(R.id.online_device);
        gifView = (GifView) findViewById(R.id.chat_gif_left);
        avatarDecorateIcon = (ImageView) findViewById(R.id.chat_avatar_decorate);
        officialTagIcon = (ImageView) findViewById(R.id.official_manager_tag);
    }

    @Override
    protected void bindData() {
        if (null == itemData) {
            return;
        }
        if (null == itemData.msgInfo) {
            return;
        }
        MsgInfo msgInfo = itemData.msgInfo;

        EmojiResource emojiResource = BattleMsgParser.parseEmoji(msgInfo);
        String gifUrl = emojiResource.drawableName;
        // getIdentifier returns 0 when no drawable has that name. In that case the GIF, tag and
        // long-click listener are not set, so the GifView keeps whatever an earlier bind gave it.
        int id = getResources().getIdentifier(gifUrl, "drawable", context.getPackageName());

        if (id != 0) {
            gifView.setGifResource(id);
            gifView.setTag(msgInfo);
            gifView.setOnLongClickListener(this.longClickListener);
        }
        // 头像
        ImageLoader.getInstance().displayImage(msgInfo.f_fromRoleIcon + "", avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);

        if(msgInfo.f_msgType == 0) {
            // Group id 0 hides the info frame and the online icon directly, rather than calling
            // resetItemLayout.
            if(msgInfo.f_groupId == 0){
                infoFrame.setVisibility(View.GONE);
                onlineDeviceIcon.setVisibility(View.GONE);
            } else {
                if (msgInfo.f_fromRoleRank == 5) {
                    bindSpecialMessage(msgInfo);
                } else {
                    bindNormalMessage(msgInfo, msgInfo.f_fromRoleRank);
                    nicknameText.setTextColor(getResources().getColor(R.color.chat_name_color));
                }
            }
        } else {
            infoFrame.setVisibility(View.GONE);
            //调整一下图片消息的样式
            LinearLayout.LayoutParams commonInfoLayoutParams = (LinearLayout.LayoutParams) gifView.getLayoutParams();
            commonInfoLayoutParams.setMargins(0, 0, 0, 0);
            gifView.setLayoutParams(commonInfoLayoutParams);
            onlineDeviceIcon.setVisibility(View.VISIBLE);
            setSexIcon(msgInfo.f_sex);
        }
    }
}
