/*
 * Renders a system chat message as the sender's role name in brackets, in a fixed color, followed
 * by the message content with emoji images 15 dp tall. bindViews finds the text view, and bindData
 * builds the styled text for each itemData.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import bili.TextFormatter;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

public class SystemChatItemView extends ChatItemView
{
    private TextView  messageView;
    
    public SystemChatItemView(Context context)
    {
        super(context);
    }
    
    @Override
    protected void bindData()
    {
        if (itemData == null || itemData.msgInfo == null) return;
        MsgInfo msgInfo = itemData.msgInfo;
        
        String name = "【" + msgInfo.f_fromRoleName + "】";
        String content = "" + msgInfo.f_content;
        SpannableStringBuilder sbuilder = new SpannableStringBuilder(name);
        // The span covers only the name; because it is exclusive at both ends, content appended
        // afterwards keeps the default color.
        sbuilder.setSpan(new ForegroundColorSpan(0xFFF95A08), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        int emojiHeight = AvatarDisplayOptions.dp2px(getContext(), 15);
        // The formatted content may carry its own spans, which SpannableStringBuilder keeps when
        // appending.
        sbuilder.append(TextFormatter.format(content, msgInfo.f_emojiLinks, emojiHeight, emojiHeight));
        messageView.setText(sbuilder);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.chat_system_view;
    }
    
    @Override
    protected void bindViews()
    {
        messageView = (TextView) findViewById(R.id.message);
    }
}
