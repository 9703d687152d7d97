/*
 * Renders an incoming text chat bubble: an avatar loaded from the sender's icon URL, message text
 * with 23 dp emoji, and click and long-click handlers. The layout then depends on the message.
 * With f_msgType 0, messages with f_groupId 0 use resetItemLayout, while group messages get the
 * name info: rank 5 uses the special style and background, and other ranks the normal style. Any
 * other f_msgType hides the info frame, clears the text margins and shows the online-device and
 * sex icons.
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
import bili.TextFormatter;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

public class TextLeftChatItemView extends ChatItemView
{
    private ImageView      avatarView;
    private TextView       textView;
    long[] clickTimes = new long[5];
    Context                context;
    
    public TextLeftChatItemView(Context context)
    {
        super(context);
        this.context = context;
    }

    private View.OnClickListener clickListener = new TextLeftClickListener(this);

    @Override
    protected int getLayoutId()
    {
        return R.layout.chat_text_left_view;
    }
    
    @Override
    protected void bindData()
    {
        if (itemData == null || itemData.msgInfo == null) return;
        MsgInfo msgInfo = itemData.msgInfo;
        ImageLoader.getInstance().displayImage("" + msgInfo.f_fromRoleIcon, avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);

        int emojiHeight = AvatarDisplayOptions.dp2px(getContext(), 23);
        String msgText = "" + msgInfo.f_content;
        CharSequence msgContext = TextFormatter.format(msgText, msgInfo.f_emojiLinks, emojiHeight, emojiHeight);

        textView.setText(msgContext);
        // The MsgInfo is stored as the text view's tag, and that view is what both handlers
        // receive.
        textView.setTag(msgInfo);
        textView.setOnLongClickListener(longClickListener);
        textView.setOnClickListener(clickListener);
        // The default background is set before branching; only rank 5 group messages replace it.
        textView.setBackgroundResource(R.drawable.chat_session_content_bg_white);

        if (msgInfo.f_msgType == 0)
        {
            if (msgInfo.f_groupId == 0)
            {
                resetItemLayout(textView);
            }
            else
            {

                // Rank 5 senders get the special binding and the official background; every other
                // rank gets the normal binding and the standard name color.
                if (msgInfo.f_fromRoleRank == 5) {
                   bindSpecialMessage(msgInfo);
                    textView.setBackgroundResource(R.drawable.officially_message_bg);
                } else {
                    bindNormalMessage(msgInfo, msgInfo.f_fromRoleRank);
                    nicknameText.setTextColor(getResources().getColor(R.color.chat_name_color));
                }
            }
        }
        else
        {
            infoFrame.setVisibility(View.GONE);
            // The cast relies on the text view's parent being a LinearLayout; zero margins let the
            // text fill the space the hidden info frame used.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            textView.setLayoutParams(lp);

            onlineDeviceIcon.setVisibility(View.VISIBLE);
            setSexIcon(msgInfo.f_sex);
        }
    }
    
    @Override
    protected void bindViews()
    {
        avatarView = (ImageView) findViewById(R.id.chat_avatar);
        textView = (TextView) findViewById(R.id.chat_text);
        nicknameText = (TextView) findViewById(R.id.chat_nickname);
        jobText = (TextView) findViewById(R.id.job);
        levelText = (TextView) findViewById(R.id.level);
        infoFrame = (LinearLayout) findViewById(R.id.info_frame);
        onlineDeviceIcon = (ImageView) findViewById(R.id.online_device);
        avatarDecorateIcon = (ImageView) findViewById(R.id.chat_avatar_decorate);
        officialTagIcon = (ImageView) findViewById(R.id.official_manager_tag);
    }

}
