/*
 * Handles a click on the retry word: it shows an entering-room message in the status view and asks
 * the fragment to connect again.
 */
package com.tencent.gamehelper.ui.chat;

import android.text.style.ClickableSpan;
import android.view.View;

class RetrySpan extends ClickableSpan {
   final ConnectResultRunnable resultRunnable;

   RetrySpan(ConnectResultRunnable runnable) {
      this.resultRunnable = runnable;
   }

   @Override
   public void onClick(View widget) {
      this.resultRunnable.connectCallback.view.setText("正在进入聊天室……");
      // Removes any click listener from the status view while the new attempt runs.
      this.resultRunnable.connectCallback.view.setOnClickListener((View.OnClickListener) null);
      ConnectCallback callback = this.resultRunnable.connectCallback;
      callback.fragment.connectChatRoom(callback.view);
   }
}
