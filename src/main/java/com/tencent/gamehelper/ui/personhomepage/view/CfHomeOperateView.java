/*
 * Bottom operation bar built from the LayoutIds.H0 layout, whose add-friend, chat, add-game-friend
 * and blacklist buttons route their clicks to this view's own click handling.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;

import bili.LayoutIds;
import bili.ViewIds3;

public class CfHomeOperateView extends BaseHomeBottomView {
    public CfHomeOperateView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return LayoutIds.H0;
    }

    @Override
    public void initViews() {
        // Every id must exist in the LayoutIds.H0 layout, or setOnClickListener throws on a null
        // view.
        bottomContainer = findViewById(ViewIds3.M8);
        addFriendButton = findViewById(ViewIds3.add_friend_layout);
        addFriendButton.setOnClickListener(this);
        chatButton = findViewById(ViewIds3.app_chat_layout);
        chatButton.setOnClickListener(this);
        addGameFriendButton = findViewById(ViewIds3.home_page_bottom_right_button);
        addGameFriendButton.setOnClickListener(this);
        blacklistButton = findViewById(ViewIds3.remove_black_layout);
        blacklistButton.setOnClickListener(this);
        inviteButton = findViewById(ViewIds3.send_qrcode_layout);
        // The invite button is looked up but given a null listener, so a tap on it triggers no
        // click callback from this view.
        inviteButton.setOnClickListener(null);
    }

    public CfHomeOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CfHomeOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
