/*
 * A chat item with no layout of its own (getLayoutId returns 0), no views to find, and no binding
 * beyond the base class refresh.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

public class MomentNotificationChatItemView extends ChatItemView {

    public MomentNotificationChatItemView(Context context) {
        super(context);
    }

    @Override
    protected void refreshExtInfo() {
        super.refreshExtInfo();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
