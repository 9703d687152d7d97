/*
 * A profile header view that inflates a layout chosen by a subclass, finds the shared avatar,
 * nickname, sex tag and counter views, and fills them from the contact record of the viewed user.
 * The constructor calls getLayoutId and then findViews, which ends with the onViewsFound hook, so
 * subclass hooks run inside the base constructor. bindArguments copies ids and flags from a Bundle
 * into protected fields that subclasses also read, then calls reload, which runs updateView
 * without forcing a new avatar load. Subclasses override the empty hooks to manage buttons and
 * callback state.
 */
package com.tencent.gamehelper.ui.personhomepage.homepageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.util.AvatarDisplayOptions;

import org.json.JSONArray;

public abstract class BaseNickNameView extends FrameLayout {
	/**
	 * Stays -1 until bindArguments reads "specify_id"; CommonNickNameView branches on the values 0
	 * to 3.
	 */
	protected int specifyId = -1; //展示的类型：朋友/最近聊天/黑名单
	protected int mode = 1;       //模式:资料卡/公共主页
	protected long userId = -1;   //查看的UserId
	protected long myUserId = -1; //我的userId
	protected Bitmap avatarBitmap;
	protected boolean isMomentVisible;
	protected boolean isSelf;
	//交互状态
	protected boolean canChat = false,canAdd = false;

	//view
	protected ImageView avatarView;
	protected TextView avatarNumView, todayNumView, totalNumView;
    protected TextView nickNameView, followedNumView;
	protected View sexTagView,momentLayout,followedLayout,totalNumLayout,todayNumLayout;

	private ImageLoadingListener avatarLoadingListener = new AvatarLoadingListener(this);
	/**
	 * Fixed once at construction from the current game info, so a later game switch does not
	 * change it.
	 */
	protected final int gameLevelLimit;

	public BaseNickNameView(Context context) {
		super(context);
		GameItem gi=AccountMgr.getInstance().getCurrentGameInfo();
		gameLevelLimit = GameManager.getInstance().getGameLevelLimit(gi);
		int layoutId = getLayoutId();

		// Inflating with a null root drops the layout root's own layout_* attributes; addView then
		// gives the child FrameLayout's default parameters.
		View v = LayoutInflater.from(context).inflate(layoutId, null);
		addView(v);

		// Runs inside the base constructor, so a subclass onViewsFound executes before the
		// subclass constructor body.
		findViews(v);
	}

	public abstract int getLayoutId();

	protected void findViews(View parent){
		avatarView = (ImageView) parent.findViewById(R.id.home_page_avatar);
		avatarNumView = (TextView) parent.findViewById(R.id.avatar_num);
		nickNameView = (TextView) parent.findViewById(R.id.nick_name);
		sexTagView = parent.findViewById(R.id.sex_tag);

		followedNumView = (TextView) parent.findViewById(R.id.followed_num);
		todayNumView = (TextView) parent.findViewById(R.id.today_num);
		totalNumView = (TextView) parent.findViewById(R.id.total_num);

		followedLayout = parent.findViewById(R.id.followed_layout);
		todayNumLayout = parent.findViewById(R.id.today_num_layout);
		totalNumLayout = parent.findViewById(R.id.total_num_layout);

		momentLayout = parent.findViewById(R.id.home_page_moment_layout);

		//子类完成合适view的查找
		onViewsFound(parent);
	}
	/**
	 * Hook for subclasses to look up their own extra views; the base version does nothing.
	 */
	public void onViewsFound(View parent){
	}


	//把当前模式告知宿主
	public void setCallback(final NickNameCallback callback){
		if(callback != null){
			// Only the mode held at this moment is reported, so setMode has to be called before
			// setCallback for the host to see the new mode.
			callback.onModeAssigned(mode);
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void bindArguments(Bundle bundle){
		if(bundle != null){
			// Missing keys fall back to -1 for the ids and specifyId, and to false for the flags.
			userId = bundle.getLong("user_id",-1);
			myUserId = bundle.getLong("my_user_id",-1);
			specifyId = bundle.getInt("specify_id",-1);
			isMomentVisible = bundle.getBoolean("is_moment_visible",false);
			// If both ids are absent they are both -1 and isSelf becomes true, but updateView then
			// returns early because the ids are negative.
			isSelf = userId == myUserId;
			canChat = bundle.getBoolean("can_chat",false) ;
			canAdd =  bundle.getBoolean("can_add",false);
		}
		// Runs even for a null bundle, redrawing from whatever the fields already hold.
		reload();
	}


	/*
	 * 为有共同点的子类刷新提供可刷新的入口
	 */
	public void refreshButtons(){
	}

	/*
	 * 更新View,可选地是否需要强制刷新头像(各子类间都有这样的共识)
	 */
	public void updateView(boolean forceReloadAvatar) {
		// Nothing is drawn until both ids are known; the views keep their earlier content.
		if (userId < 0 || myUserId < 0) {
			return;
		}

		int avatarNum =1;
		AppContact contact = AppContactManager.getInstance().getAppContact(userId);
		if (contact != null) {
			// On the user's own page, an empty contact nickname falls back to the locally stored
			// "nickname" config value.
			if (TextUtils.isEmpty(contact.f_nickname) && isSelf) {
				String nickname = ConfigManager.getInstance().getString("nickname");
				nickNameView.setText(nickname);
			} else {
				nickNameView.setText(contact.f_nickname);
			}
			// A cached bitmap is reused unless a reload is forced; for another user with no avatar
			// URL nothing is loaded and the old image stays.
			if (avatarBitmap != null && !forceReloadAvatar) {
				avatarView.setImageBitmap(avatarBitmap);
			} else {
				if (!TextUtils.isEmpty(contact.f_avatar)) {
					ImageLoader.getInstance().displayImage(contact.f_avatar, avatarView,AvatarDisplayOptions.AVATAR_OPTIONS,avatarLoadingListener);
				} else if (isSelf) {
					ImageLoader.getInstance().displayImage(ConfigManager.getInstance().getString("avatar"), avatarView,AvatarDisplayOptions.AVATAR_OPTIONS,avatarLoadingListener);
				}
			}

			//获取多头像、更新View
			JSONArray avatars = AppContactManager.getInstance().getAppContactAvatars(userId);
			// With a null avatar array the count text keeps its previous value.
			if(avatars != null){
				int len = avatars.length();
				// An empty array still shows 1: length 0 gives 1, length 3 gives 3.
				avatarNum = len > 0?len : 1;
				avatarNumView.setText(AppContextHolder.getInstance().getContext().getString(R.string.avatar_num,avatarNum));
			}


			followedNumView.setText(""+contact.f_followed);
			todayNumView.setText(""+ contact.f_todayNum);
			totalNumView.setText("" + contact.f_totalNum);

			setSexTag(contact.f_sex);
		} else {
			// Without a contact only the count text is reset, to 1; nickname, counters and sex tag
			// keep their old content.
			avatarNumView.setText(AppContextHolder.getInstance().getContext().getString(R.string.avatar_num,1));
		}
		// Applied whether or not a contact was found.
		if (isMomentVisible) {
			momentLayout.setVisibility(View.VISIBLE);
		} else {
			momentLayout.setVisibility(View.GONE);
		}

	}

	/*
	 * 重新刷新资料卡方法(在外面被调用)
	 */
	public void reload(){
		updateView(false);
	}

	/**
	 * 1 shows the male drawable, 2 the female one, and any other value hides the tag.
	 */
	protected void setSexTag(int sex) {
	    switch (sex) {
	    case 1:
    		sexTagView.setVisibility(View.VISIBLE);
    		sexTagView.setBackgroundResource(R.drawable.contact_male);
	    	break;
	    case 2:
    		sexTagView.setVisibility(View.VISIBLE);
    		sexTagView.setBackgroundResource(R.drawable.contact_female);
	    	break;
	    default:
            sexTagView.setVisibility(View.GONE);
	    }
	}

	/*
	 * 通过这个方法来激活NICKNAME_VIEW 可进行一些初始化操作
	 */
	public void onCallbackBound(NickNameCallback callback){

	}

	/*
	 * 公共主页状态下的更新可以交互的状态
	 */
	public void updateCallbackState(boolean CanChat, boolean CanAdd,
			final NickNameCallback callback) {
	}


	/* 获取当前头像Bitmap */
	public Bitmap getAvatarBitmap() {
		return avatarBitmap;
	}

	public void setAvatarBitmap(Bitmap avatarBitmap) {
		this.avatarBitmap = avatarBitmap;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The frame itself gets no listener; clicks are routed to the avatar and the three counter
		// layouts.
		avatarView.setOnClickListener(listener);
		followedLayout.setOnClickListener(listener);
		todayNumLayout.setOnClickListener(listener);
		totalNumLayout.setOnClickListener(listener);
	}




}
