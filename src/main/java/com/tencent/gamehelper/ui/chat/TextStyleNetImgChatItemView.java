/*
 * Shows a one-line notice that a player sent a network image, as one styled string in contentView
 * with the name, fixed notice and tip text, and a failure icon for f_status 2. Before building the
 * text it reads the JSON extra. When the extra has no local image path, it hands the remote URL to
 * NetImgMsgHelper.fillImagePath. Tapping a failed message clears some state keys in that extra and
 * resends through messagePresenter. Otherwise a tap passes roleNameView to
 * messageDecorator.activateLinkText.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.chat.extra.ImgExtra;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

import org.json.JSONObject;

/**
* 网络图片
* 
*/
public class TextStyleNetImgChatItemView extends ChatItemView {

    private TextView roleNameView;
    private TextView contentView;

    Context context;

    public TextStyleNetImgChatItemView(Context context){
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
		
		final MsgInfo data = itemData.msgInfo;

		final JSONObject ext = BattleMsgParser.getJsonExtra(data);

		// Without an extra the path check is skipped. Otherwise an empty imagePath sends the
		// message, the extra's imageUrl and this view's current tag to
		// NetImgMsgHelper.fillImagePath.
		if(ext!=null) {
			ImgExtra extra = new ImgExtra(ext);

			if(extra!=null && TextUtils.isEmpty(extra.imagePath)) {// 图片路径为空时补填
				NetImgMsgHelper.fillImagePath(itemData.msgInfo, extra.imageUrl, getTag());
			}
		}

		String roleName = data.f_fromRoleName;
		// Over 16 characters the name is cut to 16 plus "..." before " : " is appended.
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
	    	// A null name becomes an empty span, so the notice always follows at the same place.
	    	SpannableString userName = new SpannableString(roleName != null ? roleName : "");
			userName.setSpan(new ForegroundColorSpan(color), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append(userName);
	    }

    	SpannableString content = new SpannableString("发了一张图片");
		content.setSpan(new ForegroundColorSpan(0xff5cbced), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(content);

		SpannableString tip = new SpannableString("【查看图片】");
		tip.setSpan(new ForegroundColorSpan(0xff5cbced), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(tip);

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
        // The resend handler captures the extra parsed in this bind and removes its isItemError,
        // status and retry keys before the presenter resends.
        if (data.f_status == 2) {
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ext != null) {
                        ext.remove("isItemError");
                        ext.remove("status");
                        ext.remove("retry");
                    }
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
