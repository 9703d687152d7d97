/*
 * Shows a chat row for a local emoji image: the truncated sender name in its own text view, an
 * animated image looked up by resource name from the message's emoji link, and a status icon
 * visible only when the status is 2. For status 2, tapping the image opens a resend dialog that
 * updates and reports message types 0, 1, 4 and 5 and does nothing for other types. For any other
 * status the tap listener is cleared.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bili.EmojiLink;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.MsgParser;
import bili.MsgFilter;
import bili.ResourceIds4;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.view.GifView;

/**
 * 本地图片消息Item
 */
public class TextStyleLocalImgItemView extends ChatItemView {

    private TextView senderNameView;
    private GifView gifView;
    private ImageView statusIconView;

    public TextStyleLocalImgItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.fragment_chat_item_local_img_msg;
    }

    @Override
    protected void initViews() {
        senderNameView = findViewById(IdRes4.sender_name);
        gifView = findViewById(IdRes4.msg_gif);
        statusIconView = findViewById(IdRes4.right_ang);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        if (chatItem == null || chatItem.msgInfo == null) return;
        MsgInfo msgInfo = chatItem.msgInfo;
        // A null name becomes "null"; names over 16 characters keep their first 16 plus "...",
        // then " : " is appended.
        String senderName = "" + msgInfo.f_fromRoleName;
        int fixedLen = 16;
        if (senderName.length() > fixedLen) {
            senderName = senderName.substring(0, fixedLen) + "...";
        }
        senderName += " : ";
        senderNameView.setText(senderName);

        if (msgInfo.f_status == 2) {
            // Visibility is set on both branches, so the icon always follows the current status.
            statusIconView.setVisibility(View.VISIBLE);
        } else {
            statusIconView.setVisibility(View.GONE);
        }

        EmojiLink emojiLink = MsgFilter.parseEmojiLink(msgInfo);
        if (emojiLink != null) {
            String key = emojiLink.value;
            Resources resources = getResources();
            // The emoji link value is used as a drawable name in the application's package.
            // getIdentifier returns 0 when no such drawable exists, and then the image, its tag
            // and its long-press listener are left unchanged.
            int diffId = resources.getIdentifier(key, "drawable", GameToolsManager.getInstance().getContext().getPackageName());
            if (diffId != 0) {
                gifView.setGifResource(diffId);
                gifView.setTag(msgInfo);
                gifView.setOnLongClickListener(longClickListener);
            }
        }
        if (msgInfo.f_status == 2) {
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUtils.showResendDialog(context, () -> {
                        MsgInfo msg = chatItem.msgInfo;
                        if (msg.f_msgType == 0 || msg.f_msgType == 1 || msg.f_msgType == 4 || msg.f_msgType == 5) {
                            MsgParser.updateAndReportMessage(msg);
                        }
                        return null;
                    });
                }
            });
        } else {
            // Clearing the listener removes any resend handler set while the status was 2.
            gifView.setOnClickListener(null);
        }

        // Unlike the span-based rows, this row colors the name view itself.
        if (!chatItem.highlighted) {
            senderNameView.setTextColor(0xff575757);
        } else {
            senderNameView.setTextColor(0xfff95a08);
        }
    }
}
