/*
 * Renders a system notice row as one text view: the sender's role name in brackets, coloured from
 * the current skin, followed by the formatted message content. refreshExtInfo lets the superclass
 * refresh first. For viewStyle 2 it then applies fixed spacing, margins, padding and a bubble
 * background, and finally builds the text from chatItem.msgInfo. initViews must already have set
 * contentView, and a null contentView, chatItem or msgInfo skips the text step.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.AttrIds;
import bili.ChatItem;
import bili.DensityUtil;
import bili.DrawableIds;
import bili.GameToolsManager;
import bili.LayoutIds;
import bili.TextFormatter;
import bili.ViewIds;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.skin.SkinThemeManager;

public class SystemChatItemView extends ChatItemView {
    private TextView contentView;

    public SystemChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.item_chat_system;
    }

    @Override
    protected void initViews() {
        this.contentView = (TextView) findViewById(ViewIds.system_message_text);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
        ChatItem chatItem = this.chatItem;
        // Only viewStyle 2 gets the compact bubble styling below. Other chat types keep the
        // layout's own sizes and background.
        if (chatItem != null && chatItem.viewStyle == 2) {
            View topSpace = findViewById(ViewIds.system_top_space);
            // The spacer is resized only when it exists and already has layout params, so changing
            // the height cannot hit a null.
            if (!(topSpace == null || topSpace.getLayoutParams() == null)) {
                ViewGroup.LayoutParams layoutParams = topSpace.getLayoutParams();
                layoutParams.height = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 6.66f);
                topSpace.setLayoutParams(layoutParams);
            }
            TextView textView = this.contentView;
            // The instanceof check guards the cast below. With any other params type the
            // background, margins and padding are all left as the layout set them.
            if (textView != null && textView.getLayoutParams() != null && (this.contentView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                this.contentView.setBackgroundResource(DrawableIds.bg_system_message);
                LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
                contentParams.topMargin = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 3.0f);
                // Left and right margins share one 6dp value, while the top gets 3dp and the
                // padding is 5dp on all four sides.
                contentParams.leftMargin = contentParams.rightMargin = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 6.0f);
                this.contentView.setLayoutParams(contentParams);
                int padding = DensityUtil.dp2px(GameToolsManager.getInstance().getContext(), 5.0f);
                this.contentView.setPadding(padding, padding, padding, padding);
            }
        }
        TextView textView2 = this.contentView;
        if (textView2 != null && this.chatItem != null) {
            MsgInfo msgInfo = this.chatItem.msgInfo;
            if (msgInfo != null) {
                // Concatenating with a string turns a null role name or content into the text
                // "null" rather than throwing. The colour span below covers exactly nameText's
                // length, brackets included.
                String nameText = "【" + msgInfo.f_fromRoleName + "】";
                String content = "" + msgInfo.f_content;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(nameText);
                // The span is SPAN_EXCLUSIVE_EXCLUSIVE, so the content appended afterwards
                // does not take the name colour.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(SkinThemeManager.getInstance().getColor(GameToolsManager.getInstance().getContext(), AttrIds.system_name_color)), 0, nameText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The same 15dp value is passed for both size arguments, smaller than the 23dp the
                // text rows in this package pass.
                int emojiSize = DensityUtil.dp2px(getContext(), 15.0f);
                spannableStringBuilder.append(TextFormatter.format(content, msgInfo.f_emojiLinks, emojiSize, emojiSize));
                this.contentView.setText(spannableStringBuilder);
            }
        }
    }
}
