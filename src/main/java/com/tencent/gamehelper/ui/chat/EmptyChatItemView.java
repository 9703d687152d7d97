/*
 * Blank chat row that inflates its layout and binds nothing; create returns it for types 0 and 27
 * and for any unknown type.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;

import com.tencent.gamehelper.nz.R;

/**
 * 空白
 */
public class EmptyChatItemView extends ChatItemView {

    public EmptyChatItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_empty_view;
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void bindData() {

    }
}
