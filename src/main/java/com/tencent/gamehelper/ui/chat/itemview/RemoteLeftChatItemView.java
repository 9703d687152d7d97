/*
 * Left-side styled bubble: supplies its layout and reports not right-aligned, which selects left
 * gravity and left-side backgrounds in RemoteChatItemView.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import bili.ResourceIds4;

public class RemoteLeftChatItemView extends RemoteChatItemView {

  @Override
  protected int getLayoutId() {
    return ResourceIds4.layoutRemoteLeftChat;
  }

  @Override
  public boolean isRightAligned() {
    return false;
  }

  public RemoteLeftChatItemView(Context context) {
    super(context);
  }
}
