/*
 * Shows a one-line notice that a player shared a link, composed as one styled string in
 * contentView. The string holds the name, fixed notice and tip text, and a failure icon for
 * f_status 2. The name text is also set on roleNameView but made transparent. Taps either resend a
 * failed message through messagePresenter or pass roleNameView to
 * messageDecorator.activateLinkText.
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

/**
* 链接显示
* 
*/
public class TextStyleLinkChatItemView extends ChatItemView {
	
	private TextView roleNameView;
    private TextView contentView;
	
	Context context;
	
	public TextStyleLinkChatItemView(Context context){
		super(context);
		this.context = context;
	}
	
	@Override
	protected int getLayoutId(){
		return R.layout.text_chat_layout;
	}
	
	@Override
	protected void bindViews(){
		roleNameView = (TextView)findViewById(R.id.rolename);
		contentView = (TextView)findViewById(R.id.content);
	}

	@Override
	protected void bindData(){
		if(itemData == null || itemData.msgInfo == null)
			return;
		
		MsgInfo data = itemData.msgInfo;
		
		String roleName = data.f_fromRoleName;
		// A 17-character name is cut to its first 16 characters plus "...", then " : " follows;
		// shorter names only get " : ".
		if(roleName != null){
			if(roleName.length() > 16){
				roleName = roleName.substring(0, 16) + "...";
			}
			roleName += " : ";
		}

	    roleNameView.setText(roleName);
        //隐藏原有的TextView文字
        roleNameView.setTextColor(Color.argb(0,0,0,0));

		int color = itemData.highlighted?0xfff95a08:0xff575757;
	    SpannableStringBuilder ssb = new SpannableStringBuilder();
	    {
	    	// A null name becomes an empty span here, so the text always begins with the link
	    	// notice.
	    	SpannableString userName = new SpannableString(roleName != null ? roleName : "");
			userName.setSpan(new ForegroundColorSpan(color), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(userName);
	    }

    	SpannableString content = new SpannableString("分享了一个链接");
		content.setSpan(new ForegroundColorSpan(0xff5cbced), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(content);

		SpannableString tip = new SpannableString("【查看链接】");
		tip.setSpan(new ForegroundColorSpan(0xff5cbced), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(tip);

		// A failed send adds a 15 dp failure icon drawn over the placeholder characters at the
		// end.
		if(data.f_status == 2){
			Drawable image= getResources().getDrawable(R.drawable.msg_fail);
            int size = AvatarDisplayOptions.dp2px(context, 15);//将图片数据转换为响应的px
			image.setBounds(0, 0, size, size);
			SpannableString pic = new SpannableString("图片");//“■ 图片”两个字符
			ImageSpan span = new ImageSpan(image);
			pic.setSpan(span, 0, pic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(pic);
		}

		contentView.setText(ssb);
		contentView.setTag(data);
        // Failed messages resend on tap and others open the link. Setting the handler on every
        // bind keeps a reused view from carrying over the wrong action.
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
    private View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(messageDecorator != null){
                messageDecorator.activateLinkText(roleNameView, null);
            }
        }

    };
}
