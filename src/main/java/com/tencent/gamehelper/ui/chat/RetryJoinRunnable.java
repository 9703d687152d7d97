/*
 * Joins the chat room on the main thread once the connect call succeeds, reusing the callback's
 * fragment and status view.
 */
package com.tencent.gamehelper.ui.chat;

class RetryJoinRunnable implements Runnable {
   final ConnectCallback connectCallback;

   RetryJoinRunnable(ConnectCallback callback) {
      this.connectCallback = callback;
   }

   @Override
   public void run() {
      ConnectCallback callback = this.connectCallback;
      callback.fragment.joinChatRoom(callback.view);
   }
}
