/*
 * Shows a group tip message as plain text in one text view, ellipsized in the middle when it is
 * too long; every message type takes the same default branch.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;

public class SelfGroupTipChatItemView extends ChatItemView
{
    private TextView  messageView;

    public SelfGroupTipChatItemView(Context context)
    {
        super(context);
    }

    @Override
    protected void bindData()
    {
        if (itemData == null || itemData.msgInfo == null)
            return;
        MsgInfo msgInfo = itemData.msgInfo;
        switch (msgInfo.f_type)
        {
            default:
                messageView.setText(msgInfo.f_content);
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.tip_msg;
    }

    @Override
    protected void bindViews()
    {
        messageView = (TextView) findViewById(R.id.message);
        // Middle ellipsis keeps both the start and the end of a long tip visible.
        messageView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }
}
