/*
 * A header variant that inflates its own layout and keeps the host's action buttons hidden:
 * binding a callback hides and disables them, and later state updates hide them again while
 * ignoring the chat and add flags.
 */
package com.tencent.gamehelper.ui.personhomepage.homepageview;

import android.content.Context;

import com.tencent.gamehelper.nz.R;

public class CFMNickNameView extends BaseNickNameView {
	
	public CFMNickNameView(Context context) {
		super(context);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.cfm_home_page_name_layout;
	}
	
	@Override
	public void updateCallbackState(boolean CanChat,boolean CanAdd,NickNameCallback callback) {
		if(callback != null){
			callback.hideActionButtons();
		}
	}
	
	@Override
	public void onCallbackBound(NickNameCallback callback) {
		if(callback != null){
	    	callback.hideActionButtons();
	    	callback.setActionButtonsEnabled(false);
	    }
	}

}
