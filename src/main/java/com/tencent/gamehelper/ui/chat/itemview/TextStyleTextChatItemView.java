/*
 * Shows a plain text chat message as one styled line: the colored sender name prefix, then the
 * message content formatted with its emoji links, plus a failure icon when the status is 2. With
 * status 2 a tap opens a resend dialog that updates and reports types 0, 1, 4 and 5, and updates
 * and posts type 3. With any other status there is no tap action. Long-press always uses the
 * shared longClickListener.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import bili.DensityUtil;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.MsgParser;
import bili.ResIds3;
import bili.ResourceIds4;
import bili.TextFormatter;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * 文本消息Item
 */
public class TextStyleTextChatItemView extends ChatItemView {

    private TextView senderNameView;
    private TextView contentView;

    public TextStyleTextChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.fragment_chat_item_link_msg;
    }

    @Override
    protected void initViews() {
        senderNameView = findViewById(IdRes4.sender_name);
        contentView = findViewById(IdRes4.msg_text);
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
        // The name view is painted transparent; the colored name seen is the prefix of
        // contentView's span.
        senderNameView.setTextColor(Color.TRANSPARENT);
        senderNameView.setText(senderName);

        int nameColor = !chatItem.highlighted ? 0xff575757 : 0xfff95a08;
        SpannableStringBuilder sb = new SpannableStringBuilder(senderName);
        sb.setSpan(new ForegroundColorSpan(nameColor), 0, senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Emoji in the content are sized to an 18dp row height, passed for both dimensions. A null
        // content becomes the text "null", and a null formatter result leaves only the name
        // prefix.
        int rowHeight = DensityUtil.dipToPx(getContext(), 18);
        CharSequence span = TextFormatter.formatText("" + msgInfo.f_content, msgInfo.f_emojiLinks, rowHeight, rowHeight);
        if (span != null ) {
            sb.append(span);
        }

        if (msgInfo.f_status == 2) {
            Drawable imgDrawable = getResources().getDrawable(ResIds3.ic_msg_fail);
            // The failure icon is 16dp, converted with the application context from
            // GameToolsManager.
            int imgSize = DensityUtil.dipToPx(GameToolsManager.getInstance().getContext(), 16);
            imgDrawable.setBounds(0, 0, imgSize, imgSize);
            SpannableString imgStr = new SpannableString("图片");
            imgStr.setSpan(new ImageSpan(imgDrawable), 0, imgStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(imgStr);
        }

        contentView.setText(sb);
        contentView.setTag(msgInfo);
        contentView.setOnLongClickListener(longClickListener);
        if (msgInfo.f_status == 2) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatUtils.showResendDialog(context, () -> {
                        MsgInfo msg = chatItem.msgInfo;
                        if (msg.f_msgType == 0
                            || msg.f_msgType == 1
                            || msg.f_msgType == 4
                            || msg.f_msgType == 5)
                        {
                            MsgParser.updateAndReportMessage(msg);
                        }
                        else if (msg.f_msgType == 3)
                        {
                            MsgParser.updateAndPostMessage(msg);
                        }
                        return null;
                    });
                }
            });
        } else {
            // Clearing the tap listener removes any resend handler set while the status was 2.
            contentView.setOnClickListener(null);
        }
    }
}
