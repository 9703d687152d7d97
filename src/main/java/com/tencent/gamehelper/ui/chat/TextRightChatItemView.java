/*
 * Renders the user's own text message on the right side of the chat: avatar, text formatted with
 * emoji icons, and a send-state indicator driven by f_status. bindViews must run before bindData,
 * because bindData works only on the views looked up there. A failed message makes the whole item
 * resend on tap through messagePresenter. Group messages get rank-dependent header handling, and
 * non-zero message types hide the info frame and show the device and sex icons. Tapping the text
 * asks messageDecorator to open its links, but not while five taps fall within 500 ms.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.nz.R;
import bili.TextFormatter;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

/**
* 最右边聊天记录view
* 
*/
public class TextRightChatItemView extends ChatItemView {

    private ImageView avatarView; //头像
    private TextView contentView; //聊天内容
    private ProgressBar loadingView;
    private ImageView errorView;
	
	Context context;
	
	public TextRightChatItemView(Context context){
		super(context);
		this.context = context;
	}
	
	@Override
	protected int getLayoutId(){
		return R.layout.chat_text_right_view;
	}
	
	@Override
	protected void bindViews(){
		avatarView = (ImageView)findViewById(R.id.chat_avatar);
		contentView = (TextView)findViewById(R.id.chat_text);
		loadingView = (ProgressBar)findViewById(R.id.loading);
		errorView = (ImageView)findViewById(R.id.error);
		// nicknameText through officialTagIcon are inherited fields, not declared in this class;
		// infoFrame and onlineDeviceIcon are used directly in bindData, so they must be assigned
		// here first.
		nicknameText = (TextView)findViewById(R.id.chat_nickname);
		jobText = (TextView)findViewById(R.id.job);
		levelText = (TextView)findViewById(R.id.level);
		infoFrame = (LinearLayout)findViewById(R.id.info_frame);
		onlineDeviceIcon = (ImageView)findViewById(R.id.online_device);
		avatarDecorateIcon = (ImageView)findViewById(R.id.chat_avatar_decorate);
		officialTagIcon = (ImageView)findViewById(R.id.official_manager_tag);
	}
	
	@Override
	protected void bindData(){
		if(itemData == null || itemData.msgInfo == null)
			return;
		
		MsgInfo data = itemData.msgInfo;

		//头像
		String headUrl = data.f_fromRoleIcon + "";
		ImageLoader.getInstance().displayImage(headUrl, avatarView, AvatarDisplayOptions.AVATAR_OPTIONS);
		
		// 23 dp in pixels, passed as both width and height of the emoji icons TextFormatter
		// inserts.
		int iconSize = AvatarDisplayOptions.dp2px(getContext(), 23);

		CharSequence c = TextFormatter.format(data.f_content + "", data.f_emojiLinks, iconSize, iconSize);
		
		contentView.setText(c);
		contentView.setTag(data);
		contentView.setOnLongClickListener(longClickListener);
		contentView.setOnClickListener(this.clickListener);
		
		// Clears any item-level click listener from an earlier binding; only the failed-send case
		// below sets one again.
		this.setOnClickListener(null);

		// Status 0 and 1 differ only in the spinner, and 2 shows the error icon instead. Any other
		// value leaves the spinner, error icon and background as an earlier binding set them.
		switch (data.f_status) {
		case 0:
			contentView.setBackgroundResource(R.drawable.chat_session_content_bg_blue);
			loadingView.setVisibility(INVISIBLE);
			errorView.setVisibility(INVISIBLE);
			break;
		case 1: //发送中
			loadingView.setVisibility(VISIBLE);
			errorView.setVisibility(INVISIBLE);
			contentView.setBackgroundResource(R.drawable.chat_session_content_bg_blue);
			break;
		case 2: //发送失败
			loadingView.setVisibility(INVISIBLE);
			errorView.setVisibility(VISIBLE);
			contentView.setBackgroundResource(R.drawable.chat_session_content_bg_blue);
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(messagePresenter != null)
						messagePresenter.resendMsg(messageDecorator);
				}
			});
			break;
		}

		if(data.f_msgType == 0){

			if( data.f_groupId == 0 ) { //单聊
				resetItemLayout(contentView);
			} else { //群聊

				int roleRank = data.f_fromRoleRank;

				// Rank 5 gets the special header and the official background; this has to follow
				// the status switch because it replaces the blue background set there.
				if( roleRank == 5) {
					bindSpecialMessage(data);
					contentView.setBackgroundResource(R.drawable.officially_message_bg_right);

				} else {
					bindNormalMessage(data,roleRank);
				}

			}

		} else {

			// Non-zero message types drop the info frame and the text's margins, so the bubble
			// sits flush.
			infoFrame.setVisibility(GONE);

			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) contentView.getLayoutParams();
			param.setMargins(0,0,0,0);
			contentView.setLayoutParams(param);

			onlineDeviceIcon.setVisibility(VISIBLE);
			setSexIcon(data.f_sex);
		}
		
	}
	
    private static final int MAX_COUNT = 5;
    /**
     * Sliding window of the last MAX_COUNT tap times, oldest at index 0; it starts as zeros, so
     * early taps compare against 0.
     */
    long[] timestamps = new long[MAX_COUNT];
	//点击消息，启动浏览器打链接
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (messageDecorator == null) return;

            System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
            timestamps[timestamps.length - 1] = SystemClock.uptimeMillis();
            // 连续快速点击时不重复打开
            if(SystemClock.uptimeMillis() - timestamps[timestamps.length - MAX_COUNT]
                    > 500){
                messageDecorator.activateLinkText(contentView, null);
            }
        }
    };
    
}
