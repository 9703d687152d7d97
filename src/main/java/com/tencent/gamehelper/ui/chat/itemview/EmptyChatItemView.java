package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import bili.ResourceIds4;

/**
 * 不显示内容的消息
 */
public class EmptyChatItemView extends ChatItemView {

    public EmptyChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.emptyChatItem;
    }

    @Override
    protected void initViews() {
        // Empty view doesn't need to find views
    }

    /**
     * Binds nothing and does not call super.refreshExtInfo, so the base refresh never runs for
     * this view.
     */
    @Override
    protected void refreshExtInfo() {
        // Empty view doesn't need to refresh content
    }
}
