/*
 * Shows a red-packet notice: the sender name, the extra's message text, a packet icon and a
 * colored claim label, plus a failure icon when f_status is 2. The text is built only when
 * BattleMsgParser.getJsonExtra returns an extra. The name text is also set on roleNameView but
 * drawn transparent. Tapping a failed message resends through messagePresenter. Otherwise a tap
 * passes roleNameView to messageDecorator.activateLinkText.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

import org.json.JSONObject;

/**
* 发红包
* 
*/
public class TextStylePkgChatItemView extends ChatItemView {

    private TextView roleNameView;
    TextView contentView;

    Context context;

    public TextStylePkgChatItemView(Context context){
        super(context);
        this.context = context;
    }

    @Override
    protected  int getLayoutId(){
        return R.layout.text_chat_layout;
    }

    @Override
    protected void bindViews(){
        roleNameView = (TextView)findViewById(R.id.rolename);
        contentView = (TextView)findViewById(R.id.content);
    }

    long timestamp;
	/**
	 * Builds the red-packet prompt from the extra's "message". Without an extra, the content text
	 * is cleared in this method.
	 */
	@Override
	protected void bindData(){
		if(itemData == null || itemData.msgInfo == null)
			return;

        MsgInfo data = itemData.msgInfo;

        String roleName = data.f_fromRoleName;
        // Names over 16 characters are cut to 16 plus "...", then " : " is appended; null stays
        // null.
        if(roleName != null){
            if(roleName.length() > 16){
                roleName = roleName.substring(0, 16) + "...";
            }
            roleName += " : ";
        }

        roleNameView.setText(roleName);
        //隐藏原有的TextView文字
        roleNameView.setTextColor(Color.argb(0, 0, 0, 0));

        int color = itemData.highlighted?0xfff95a08:0xff575757;

        JSONObject ext = BattleMsgParser.getJsonExtra(data);
        if(ext != null) {
            // optString yields "" for a missing message, so message is at least the one space.
            // Example: "ab" becomes "ab " (3 chars), the icon span covers 3 to 5, the two
            // placeholder characters, and the color span covers 5 to 13, the eight-character
            // bracketed label, for a total length of 13.
            String message = ext.optString("message")+" ";
            SpannableString tip = new SpannableString(message + "图片【领取点券红包】");
            Drawable image= getResources().getDrawable(R.drawable.pkg_press);
            // The packet icon is 19 dp square, larger than the 15 dp failure icon below.
            int iconSize = AvatarDisplayOptions.dp2px(context, 19);//将图片数据转换为响应的px
            image.setBounds(0, 0, iconSize, iconSize);
            ImageSpan span = new ImageSpan(image);
            tip.setSpan(span, message.length(), message.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip.setSpan(new ForegroundColorSpan(0xff5cbced), message.length() + 2, message.length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            {
                // The name span is added only in this branch; a null name becomes an empty span.
                SpannableString userName = new SpannableString(roleName != null ? roleName : "");
                userName.setSpan(new ForegroundColorSpan(color), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(userName);
            }
            ssb.append(tip);

            if (data.f_status == 2) {
                Drawable image2 = getResources().getDrawable(R.drawable.msg_fail);
                int size = AvatarDisplayOptions.dp2px(context, 15);//将图片数据转换为响应的px
                image2.setBounds(0, 0, size, size);
                SpannableString pic = new SpannableString("图片");//“■ 图片”两个字符
                ImageSpan span2 = new ImageSpan(image2);
                pic.setSpan(span2, 0, pic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(pic);
            }

            contentView.setText(ssb);
        } else {
            contentView.setText("");
        }
        // Unlike the other items, the tag here is the JSON extra, which can be null, not the
        // MsgInfo.
        contentView.setTag(ext);
        // The handler is reset on every bind, so failed messages resend and others go to the link
        // handler.
        if (data.f_status == 2) {
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messagePresenter != null)
                        messagePresenter.resendMsg(messageDecorator);
                }
            });
        } else {
            contentView.setOnClickListener(clickListener);
        }
        contentView.setOnLongClickListener(longClickListener);
	}
    //点击消息，启动浏览器打链接
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (messageDecorator != null)
                messageDecorator.activateLinkText(roleNameView, null);
        }
    };

}
