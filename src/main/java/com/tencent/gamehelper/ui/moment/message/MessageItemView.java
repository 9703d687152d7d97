/*
 * List item that pairs a title section and a content section for one FeedMsg. bindViews must run
 * first, once the child views exist. It finds both sections and attaches them with the same
 * MessageDispatcher. bindMessage then passes one message to both sections.
 */
package com.tencent.gamehelper.ui.moment.message;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import bili.IdRes2;
import bili.MessageDispatcher;

import com.tencent.gamehelper.model.FeedMsg;
import com.tencent.gamehelper.ui.moment.ContextWrapper;

/**
 * 消息回复列表项
 */
public class MessageItemView extends LinearLayout {

    private MessageDispatcher sectionParams = new MessageDispatcher();
    private MessageSimpleTitleView titleView;
    private MessageContentView contentView;

    public MessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViews(Activity activity, ContextWrapper contextWrapper) {
        titleView = findViewById(IdRes2.msg_item_title);
        contentView = findViewById(IdRes2.msg_item_content);
        // Both sections get the same sectionParams instance, which belongs to this item.
        titleView.attach(activity, sectionParams, contextWrapper);
        contentView.attach(activity, sectionParams, contextWrapper);
    }

    public void bindMessage(FeedMsg msg) {
        // Calling this before bindViews throws NullPointerException, because both fields are still
        // null.
        titleView.bindData(msg);
        contentView.bindData(msg);
    }
}
