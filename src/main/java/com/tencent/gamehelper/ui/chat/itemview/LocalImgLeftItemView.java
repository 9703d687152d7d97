/*
 * Renders an incoming built-in emoji or GIF message on the left, resolving the emoji link's value
 * to a drawable by name and playing it in a GifView. For types 0, 1, 4 and 5, a group id of 0 gets
 * the private header and type-0 group messages get a system or group header. Any other type hides
 * the header and zeroes the GIF's margins.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import bili.ColorIds;
import bili.CommonHeaderFactory;
import bili.EmojiLink;
import bili.LayoutIds;
import bili.MsgFilter;
import bili.ViewIds;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.GifView;

public class LocalImgLeftItemView extends ChatItemView {

    private GifView gifImage;
    private Context viewContext;

    public LocalImgLeftItemView(Context context) {
        super(context);
        viewContext = context;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.chat_item_local_img_left;
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem != null) {
            MsgInfo msgInfo = chatItem.msgInfo;
            if (msgInfo != null) {
                EmojiLink emojiLink = MsgFilter.parseEmojiLink(msgInfo);
                int resId = 0;
                if (emojiLink != null) {
                    // getIdentifier returns 0 when no drawable has that name; then the GIF, its
                    // tag and its long-press are left as the previous bind set them.
                    resId = getResources().getIdentifier(emojiLink.value, "drawable", viewContext.getPackageName());
                    if (resId != 0) {
                        gifImage.setGifResource(resId);
                        gifImage.setTag(msgInfo);
                        gifImage.setOnLongClickListener(longClickListener);
                    }
                }
                setAvatar(CommonHeaderFactory.fromMsgInfo(msgInfo), avatarGroup);
                int msgType = msgInfo.f_msgType;
                if (msgType == 0 || msgType == 1
                        || msgType == 4 || msgType == 5) {
                    // Types 1, 4 and 5 with a non-zero group id bind no header here.
                    if (msgInfo.f_groupId == 0) {
                        bindHeader(msgInfo);
                    } else if (msgType == 0) {
                        if (msgInfo.f_fromRoleRank == 5) {
                            bindSystemHeader(msgInfo);
                        } else {
                            bindGroupHeader(msgInfo);
                            // Group nicknames use the nickname_color resource here, unlike the
                            // white used in the live-room views.
                            nickNameGroup.setNickNameTextColor(getResources().getColor(ColorIds.nickname_color));
                        }
                    }
                } else {
                    headerLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gifImage.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    gifImage.setLayoutParams(params);
                }
            }
        }

    }

    @Override
    protected void initViews() {
        findHeaderViews();

        headerLayout = (LinearLayout) findViewById(ViewIds.header_layout);
        gifImage = (GifView) findViewById(ViewIds.gif_image_left);
    }
}
