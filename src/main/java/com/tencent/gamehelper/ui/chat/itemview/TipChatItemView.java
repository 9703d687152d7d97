/*
 * Chat row that shows a tip message as text with inline emoji. Each refresh first applies the
 * extra spacing, background, margin and padding for viewStyle 2, then renders f_content with the
 * emoji links from f_emojiLinks at a 15dp square size. initViews caches the TextView that
 * refreshExtInfo writes into, so refreshExtInfo assumes it has run first.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.AppContext;
import bili.DensityUtil;
import bili.ResIds3;
import bili.ResId;
import bili.ResLayout;
import bili.TextFormatter;

import com.tencent.gamehelper.model.MsgInfo;

public class TipChatItemView extends ChatItemView {
    private TextView tipText;

    public TipChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResLayout.tipChatItem;
    }

    @Override
    protected void initViews() {
        tipText = (TextView) findViewById(ResId.tipText);
    }

    @Override
    protected void refreshExtInfo() {
        // The base refresh runs first, and the tip-specific layout and text are applied on top of
        // it.
        super.refreshExtInfo();

        if (chatItem != null) {
            // Style 2 adds 6dp side padding to the container, a 6.66dp spacer and a padded,
            // backgrounded tip. Each view is changed only if it and its layout params exist, and
            // the margin only with LinearLayout params. Nothing here resets these values for other
            // styles.
            if (chatItem.viewStyle == 2) {
                View parentBg = findViewById(ResId.tipContainer);
                parentBg.setPadding(DensityUtil.dp2px(AppContext.getInstance().getContext(), 6f), 0, DensityUtil.dp2px(AppContext.getInstance().getContext(), 6f), 0);
                View blankView = findViewById(ResId.blankView);
                if (blankView != null && blankView.getLayoutParams() != null) {
                    ViewGroup.LayoutParams lp = blankView.getLayoutParams();
                    lp.height = DensityUtil.dp2px(AppContext.getInstance().getContext(), 6.66f);
                    blankView.setLayoutParams(lp);
                }
                if (tipText != null && tipText.getLayoutParams() != null && tipText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    tipText.setBackgroundResource(ResIds3.tipBackground);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipText.getLayoutParams();
                    lp.topMargin = DensityUtil.dp2px(AppContext.getInstance().getContext(), 10f);
                    tipText.setLayoutParams(lp);
                    int padding = DensityUtil.dp2px(AppContext.getInstance().getContext(), 5f);
                    tipText.setPadding(padding, padding, padding, padding);
                }
            }
        }
        if (tipText != null && chatItem != null) {
            MsgInfo msgInfo = chatItem.msgInfo;
            if (msgInfo != null) {
                // Concatenation ensures a non-null String is passed even when f_content is null.
                String text = msgInfo.f_content + "";
                int size = DensityUtil.dp2px(getContext(), 15);
                CharSequence span = TextFormatter.formatEmojiText(text, msgInfo.f_emojiLinks, size, size);
                tipText.setText(span);
            }
        }
    }

}
