/*
 * Shows a one-line notice that a player ran a distance check. The notice is built as a single
 * styled string in contentView: the sender name in a color that depends on highlighting, fixed
 * blue notice and tip text, and a failure icon when f_status is 2. The name view gets the same
 * name text but draws it transparent. Tapping a failed message resends it through
 * messagePresenter. Otherwise a tap passes roleNameView to messageDecorator.activateLinkText.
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
* 距离显示
* 
*/
public class TextStyleDistanceChatItemView extends ChatItemView {

    private TextView roleNameView;
    private TextView contentView;

    private Context context;

    public TextStyleDistanceChatItemView(Context context){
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

	@Override
	protected void bindData(){
		if(itemData == null || itemData.msgInfo == null)
			return;
		
		MsgInfo data = itemData.msgInfo;
		
		String roleName = data.f_fromRoleName;
		if(roleName != null){
			// Names over 16 characters are cut to 16 and get "...", then " : " is appended, so a
			// 20-character name becomes 16 characters followed by "... : ". A null name stays
			// null.
			if(roleName.length() > 16){
				roleName = roleName.substring(0, 16) + "...";
			}
			roleName += " : ";
		}

	    roleNameView.setText(roleName);
        //隐藏原有的TextView文字
        roleNameView.setTextColor(Color.argb(0,0,0,0));

		// Highlighted items use the highlight color, others the default gray, for the name span
		// only.
		int color = itemData.highlighted?0xfff95a08:0xff575757;
	    SpannableStringBuilder ssb = new SpannableStringBuilder();
	    // With a null name no name span is added, so the text starts directly with the notice.
	    if(roleName != null){
	    	SpannableString userName = new SpannableString(roleName);
			userName.setSpan(new ForegroundColorSpan(color), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(userName);
	    }

    	SpannableString content = new SpannableString("发了一次测距离");
		content.setSpan(new ForegroundColorSpan(0xff5cbced), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(content);

		SpannableString tip = new SpannableString("【看看我们的距离】");
		tip.setSpan(new ForegroundColorSpan(0xff5cbced), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(tip);

		// Status 2 appends the failure icon, scaled to 15 dp square, as an ImageSpan over the
		// placeholder characters.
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
        // The click handler is set again on every bind, so a view bound before to a failed message
        // does not keep the resend action.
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
