package com.tencent.gamehelper.ui.chat;

import android.view.MotionEvent;
import android.view.View;

import bili.KeyboardUtil;

/**
 * Touches on the message list close the input panels and the keyboard. The touch is not consumed,
 * so the list still scrolls.
 */
class ChatTouchListener implements View.OnTouchListener {
    final BaseChatFragment fragment;

    ChatTouchListener(BaseChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideEmojiPanel();
        KeyboardUtil.hideKeyboard(fragment.inputEditText);
        return false;
    }
}
