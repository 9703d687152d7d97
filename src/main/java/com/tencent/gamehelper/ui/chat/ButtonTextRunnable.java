package com.tencent.gamehelper.ui.chat;

import android.widget.Button;

/**
 * Sets a button's text on the UI thread. A null button or text is ignored.
 */
class ButtonTextRunnable implements Runnable {
    final PlatformChatSettingActivity activity;
    final Button button;
    final String text;

    ButtonTextRunnable(PlatformChatSettingActivity activity, Button button, String text) {
        this.activity = activity;
        this.button = button;
        this.text = text;
    }

    @Override
    public void run() {
        if (button != null && text != null) {
            button.setText(text);
        }
    }
}
