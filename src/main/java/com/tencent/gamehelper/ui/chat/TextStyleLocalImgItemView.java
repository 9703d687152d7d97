/*
 * Shows a built-in animated emoji sent as a message, with the sender's name (truncated, in a color
 * that depends on highlighting) and a failure icon when f_status is 2. The emoji resource comes
 * from BattleMsgParser.getEmojiResource and is looked up by drawable name at runtime. A failed
 * message resends when the gif is tapped.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.gamehelper.app.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.ui.chat.emoji.EmojiResource;
import com.tencent.gamehelper.view.GifView;

/**
* 本地图片
* 
*/
public class TextStyleLocalImgItemView extends ChatItemView {
	
	private TextView roleNameView;
    private GifView gifView;
    private ImageView failView;
	
	public TextStyleLocalImgItemView(Context context){
		super(context);
	}
	
	@Override
	protected int getLayoutId(){
		return R.layout.text_locimg_layout;
	}
	
	@Override
	protected void bindViews(){
		roleNameView = (TextView)findViewById(R.id.rolename);
		gifView = (GifView)findViewById(R.id.chat_gif_left);
        failView = (ImageView)findViewById(R.id.fail);
	}

	@Override
	protected void bindData(){
		if(itemData == null || itemData.msgInfo == null)
			return;
		
		MsgInfo data = itemData.msgInfo;
		String roleName = data.f_fromRoleName;
		// Over 16 characters the name is cut to 16 plus "...", and " : " is appended; a null name
		// stays null.
		if(roleName != null){
			if(roleName.length() > 16){
				roleName = roleName.substring(0, 16) + "...";
			}
			roleName += " : ";
		}
	    roleNameView.setText(roleName);
        if(data.f_status == 2){
            failView.setVisibility(VISIBLE);
        }
        else{
            failView.setVisibility(GONE);
        }

		EmojiResource emojiRes = BattleMsgParser.getEmojiResource(data);
		// The drawable name is resolved in the application's package; 0 means no such drawable. In
		// that case the gif, its tag and its long-click listener stay as they were.
		int resId = getResources().getIdentifier(emojiRes.drawableName, "drawable", AppContextHolder.getInstance().getContext().getPackageName());
		if(resId != 0){
            gifView.setGifResource(resId);
			gifView.setTag(data);
			gifView.setOnLongClickListener(longClickListener);
		}
		// Only failed messages get a tap action on the gif; other statuses clear it.
		if (data.f_status == 2) {
			gifView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (messagePresenter != null)
						messagePresenter.resendMsg(messageDecorator);
				}
			});
		} else {
			gifView.setOnClickListener(null);
		}
		if(!itemData.highlighted)
				roleNameView.setTextColor(0xff575757);
			else
			    roleNameView.setTextColor(0xfff95a08);
		
	}
}
