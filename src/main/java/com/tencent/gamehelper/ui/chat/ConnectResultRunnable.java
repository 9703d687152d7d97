/*
 * Runs on the main thread after a failed connect. One error code still joins the room. Any other
 * code replaces the status text with a failure prompt whose highlighted retry word is clickable
 * and starts a new connect through RetrySpan.
 */
package com.tencent.gamehelper.ui.chat;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;

import bili.ColorIds;
import bili.GameToolsManager;

class ConnectResultRunnable implements Runnable {
   final int errorCode;
   final ConnectCallback connectCallback;

   ConnectResultRunnable(ConnectCallback callback, int code) {
      this.connectCallback = callback;
      this.errorCode = code;
   }

   @Override
   public void run() {
      // Error 10013 still proceeds to enter the room
      if (this.errorCode == 10013) {
         ConnectCallback callback = this.connectCallback;
         callback.fragment.joinChatRoom(callback.view);
      } else {
         SpannableStringBuilder builder = new SpannableStringBuilder("聊天室连接失败，请点击");
         // The highlight colour is resolved through the app-wide context from GameToolsManager,
         // not through the fragment.
         Context context = GameToolsManager.getInstance().getContext();
         SpannableString retryText = new SpannableString("重试");
         int color = context.getResources().getColor(ColorIds.highlightColor);
         ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
         RetrySpan clickSpan = new RetrySpan(this);
         // 0 to 2 covers both characters of "重试".
         retryText.setSpan(clickSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         retryText.setSpan(colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         builder.append(retryText);
         this.connectCallback.view.setText(builder);
         // Without LinkMovementMethod the TextView does not pass touches to its ClickableSpans, so
         // tapping the retry word would do nothing.
         this.connectCallback.view.setMovementMethod(LinkMovementMethod.getInstance());
      }
   }
}
