/*
 * Renders a chat row announcing that the sender shared a link, as one styled line in the message
 * text view. The line holds the sender name prefix, a "shared a link" phrase, a "view link" label
 * and, when the status is 2, a failure icon. refreshExtInfo builds that line from chatItem.msgInfo
 * and picks the tap action: status 2 opens a resend dialog, any other status opens the link
 * through LinkLeftChatItemView.openLink with the MsgInfo stored as the view's tag.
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
import bili.IdRes4;
import bili.MsgParser;
import bili.ResIds3;
import bili.ResourceIds4;

import com.tencent.gamehelper.model.MsgInfo;

/**
 * 分享链接朋友消息Item
 */
public class TextStyleLinkChatItemView extends ChatItemView {

    /**
     * Constructor context, used for dp conversion, the resend dialog and opening the link.
     */
    private Context context24;

    private TextView senderNameView;
    private TextView contentView;

    public TextStyleLinkChatItemView(Context context) {
        super(context);
        this.context24 = context;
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
        // Concatenating with "" turns a null role name into the text "null". Names over 16
        // characters keep their first 16 plus "...", so a 20-character name becomes 19 characters
        // before the " : " suffix is added.
        String senderName = "" + msgInfo.f_fromRoleName;
        int fixedLen = 16;
        if (senderName.length() > fixedLen) {
            senderName = senderName.substring(0, fixedLen) + "...";
        }
        senderName += " : ";
        senderNameView.setText(senderName);
        // The visible name is drawn as the colored prefix of contentView's text, so this view
        // holds the same string but paints it transparent.
        senderNameView.setTextColor(Color.TRANSPARENT);

        int nameColor = !chatItem.highlighted ? 0xff575757 : 0xfff95a08;
        SpannableStringBuilder sb = new SpannableStringBuilder(senderName);
        sb.setSpan(new ForegroundColorSpan(nameColor), 0, senderName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString linkStr = new SpannableString("分享了一个链接");
        linkStr.setSpan(new ForegroundColorSpan(0xff5cbced), 0, linkStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(linkStr);
        SpannableString linkStr2 = new SpannableString("【查看链接】");
        linkStr2.setSpan(new ForegroundColorSpan(0xff5cbced), 0, linkStr2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(linkStr2);

        // Status 2 appends a 15dp failure icon: an ImageSpan covers both placeholder characters so
        // the drawable shows in their place, and setBounds gives the span its size.
        if (msgInfo.f_status == 2) {
            Drawable imgDrawable = getResources().getDrawable(ResIds3.ic_msg_fail);
            int imgSize = DensityUtil.dipToPx(context24, 15);
            imgDrawable.setBounds(0, 0, imgSize, imgSize);
            SpannableString imgStr = new SpannableString("图片");
            imgStr.setSpan(new ImageSpan(imgDrawable), 0, imgStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(imgStr);
        }
        contentView.setText(sb);
        // linkClickListener reads the message back from this tag on the clicked view.
        contentView.setTag(msgInfo);
        if (msgInfo.f_status == 2) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback rereads chatItem.msgInfo when the dialog confirms. Types 0, 1,
                    // 4 and 5 are updated and reported, type 3 is updated and posted, and other
                    // types do nothing.
                    ChatUtils.showResendDialog(context24, () -> {
                        MsgInfo msg = chatItem.msgInfo;
                        if (msg.f_msgType == 0 || msg.f_msgType == 1 || msg.f_msgType == 4 || msg.f_msgType == 5)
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
            contentView.setOnClickListener(linkClickListener);
        }
        contentView.setOnLongClickListener(longClickListener);
    }

    /**
     * 链接打开监听
     */
    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tag that is not a MsgInfo passes null to openLink.
            MsgInfo msgInfo = null;
            if (v.getTag() instanceof MsgInfo) {
                msgInfo = (MsgInfo) v.getTag();
            }
            LinkLeftChatItemView.openLink(context24, msgInfo);
        }
    };
}
