/*
 * A header variant with send-message, add-friend and remove-from-blacklist buttons whose
 * visibility follows specifyId and the inherited canChat and canAdd flags. onViewsFound fetches
 * the buttons during the base constructor. refreshButtons chooses visibility per specifyId, and
 * updateCallbackState stores new flags and reapplies them. Any click listener set on the view is
 * also attached to all three buttons.
 */
package com.tencent.gamehelper.ui.personhomepage.homepageview;

import android.content.Context;
import android.view.View;

import com.tencent.gamehelper.global.ConfigManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import java.util.List;

public class CommonNickNameView extends  BaseNickNameView {

	private View sendMsgBtn, addFriendBtn, delBlacklistBtn;

	public CommonNickNameView(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_page_name_layout;
	}

	@Override
	public void onViewsFound(View parent) {
		sendMsgBtn = parent.findViewById(R.id.send_msg_btn);
		addFriendBtn = parent.findViewById(R.id.add_friend_btn);
		delBlacklistBtn = parent.findViewById(R.id.del_blacklist_btn);
	}

	@Override
	public void refreshButtons() {
		// 0 hides every button, 3 shows only the blacklist button, 1 and 2 follow the flags; any
		// other value leaves visibility unchanged.
		switch (specifyId) {
			case 0:
				sendMsgBtn.setVisibility(View.GONE);
				addFriendBtn.setVisibility(View.GONE);
				delBlacklistBtn.setVisibility(View.GONE);
				break;
			case 1:
				updateButtonVisibility();
				delBlacklistBtn.setVisibility(View.GONE);
				break;
			case 2:
				List list = AppFriendShipManager.getInstance().getAppFriendShipByUserId(myUserId);
				// When the owner's relation list has reached the configured MAX_APPFRIEND_NUM and
				// no record links the two users, a type 1 record is stored for them; both branches
				// then show the same buttons.
				if (list != null && list.size() >= ConfigManager.getInstance().getInt("MAX_APPFRIEND_NUM")) {
					if (AppFriendShipManager.getInstance().getShip(userId, myUserId) == null) {
						AppFriendShip ship = new AppFriendShip();
						ship.f_userId = userId;
						ship.f_belongToUserId = myUserId;
						ship.f_type = 1;
						AppFriendShipStorage.getInstance().addOrUpdate(ship);
					}
					updateButtonVisibility();
					delBlacklistBtn.setVisibility(View.GONE);
				} else {
					updateButtonVisibility();
					delBlacklistBtn.setVisibility(View.GONE);
				}
				break;
			case 3:
				sendMsgBtn.setVisibility(View.GONE);
				addFriendBtn.setVisibility(View.GONE);
				delBlacklistBtn.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	private void updateButtonVisibility() {
		if (canChat) {
			sendMsgBtn.setVisibility(View.VISIBLE);
		} else {
			sendMsgBtn.setVisibility(View.GONE);
		}
		if (canAdd) {
			addFriendBtn.setVisibility(View.VISIBLE);
		} else {
			addFriendBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
		sendMsgBtn.setOnClickListener(listener);
		addFriendBtn.setOnClickListener(listener);
		delBlacklistBtn.setOnClickListener(listener);
	}

	@Override
	public void onCallbackBound(NickNameCallback callback) {
		// Binding a callback resets the buttons to the flags and hides the blacklist button,
		// whatever specifyId is.
		updateButtonVisibility();
		delBlacklistBtn.setVisibility(View.GONE);
	};

	@Override
	public void updateCallbackState(boolean CanChat,boolean CanAdd,NickNameCallback callback) {
		canChat = CanChat;
		canAdd = CanAdd;
		// With specifyId 0 the buttons stay hidden, but the new flags are still stored for later
		// updates.
		if(specifyId != 0){
			updateButtonVisibility();
		}

	};
}
