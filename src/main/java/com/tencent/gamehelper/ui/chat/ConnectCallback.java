/*
 * Forwards the IM SDK's connect result to the fragment's main thread: success joins the chat room,
 * and an error is handled by ConnectResultRunnable.
 */
package com.tencent.gamehelper.ui.chat;

import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCallback;

class ConnectCallback implements V2TIMCallback {
   final TextView view;
   final LiveTextChatFragment fragment;

   ConnectCallback(LiveTextChatFragment fragment, TextView view) {
      this.fragment = fragment;
      this.view = view;
   }

   @Override
   public void onError(int code, String desc) {
      // Nothing is posted once the fragment has no activity or view, so no UI work reaches a
      // detached screen.
      if (this.fragment.getActivity() != null && this.fragment.getView() != null) {
         this.fragment.runOnMainThread(new ConnectResultRunnable(this, code));
      }
   }

   @Override
   public void onSuccess() {
      if (this.fragment.getActivity() != null && this.fragment.getView() != null) {
         this.fragment.runOnMainThread(new RetryJoinRunnable(this));
      }
   }
}
