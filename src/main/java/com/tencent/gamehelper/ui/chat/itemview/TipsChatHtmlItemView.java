/*
 * Chat row that shows a tip message's content as centered HTML text. Each refresh first applies
 * the viewStyle 2 spacer, background, margins and padding. It then always clears the tip
 * background and sets 40dp side margins. Because the second step runs last, only the style-2
 * spacer, top margin and padding stay in effect. initViews caches the TextView that refreshExtInfo
 * writes into.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bili.AppContext;
import bili.FloatDensityUtil;
import bili.ResIds3;
import bili.ResId;
import bili.ResLayout;

import com.tencent.gamehelper.model.MsgInfo;

public class TipsChatHtmlItemView extends ChatItemView {
    private TextView tipText;

    public TipsChatHtmlItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResLayout.tipsChatHtmlItem;
    }

    @Override
    protected void initViews() {
        tipText = (TextView) findViewById(ResId.tipText);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();

        if (chatItem != null) {
            // Each style-2 change is applied only when its view and layout params exist. The
            // margins are applied only with LinearLayout params; in that case this block sets top
            // 3dp, sides 6dp and 5dp padding.
            if (chatItem.viewStyle == 2) {
                View blankView = findViewById(ResId.blankView);
                if (blankView != null && blankView.getLayoutParams() != null) {
                    ViewGroup.LayoutParams lp = blankView.getLayoutParams();
                    lp.height = FloatDensityUtil.dp2px(AppContext.getInstance().getContext(), 6.66f);
                    blankView.setLayoutParams(lp);
                }
                if (tipText != null && tipText.getLayoutParams() != null && tipText.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    tipText.setBackgroundResource(ResIds3.htmlTipBackground);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipText.getLayoutParams();
                    lp.topMargin = FloatDensityUtil.dp2px(AppContext.getInstance().getContext(), 3f);
                    lp.leftMargin = lp.rightMargin = FloatDensityUtil.dp2px(AppContext.getInstance().getContext(), 6f);
                    tipText.setLayoutParams(lp);
                    int padding = FloatDensityUtil.dp2px(AppContext.getInstance().getContext(), 5f);
                    tipText.setPadding(padding, padding, padding, padding);
                }
            }
        }
        if (tipText != null) {
            // This runs for every style after the style-2 block, so the background set there is
            // removed and its 6dp side margins become 40dp.
            tipText.setBackground(null);
            // Unlike the style-2 block, this cast is not checked with instanceof, so the tip's
            // parent must supply LinearLayout.LayoutParams or the cast throws ClassCastException.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tipText.getLayoutParams();
            if (lp != null) {
                lp.leftMargin = FloatDensityUtil.dp2px(getContext(), 40f);
                lp.rightMargin = FloatDensityUtil.dp2px(getContext(), 40f);
                tipText.setLayoutParams(lp);
            }
            if (chatItem != null) {
                MsgInfo msgInfo = chatItem.msgInfo;
                if (msgInfo != null) {
                    // Content is parsed as HTML with the single-argument Html.fromHtml, and a null
                    // f_content still yields a non-null String through concatenation.
                    String text = msgInfo.f_content + "";
                    tipText.setText(Html.fromHtml(text));
                    tipText.setGravity(Gravity.CENTER);
                }
            }
        }
    }
}
