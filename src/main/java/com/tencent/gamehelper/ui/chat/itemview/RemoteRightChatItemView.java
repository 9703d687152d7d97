/*
 * Right-side styled bubble: supplies its layout and reports right-aligned, which selects right
 * gravity and right-side backgrounds in RemoteChatItemView.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;

import bili.ResourceIds4;

public class RemoteRightChatItemView extends RemoteChatItemView {

  @Override
  protected int getLayoutId() {
    return ResourceIds4.layoutRemoteRightChat;
  }

  @Override
  public boolean isRightAligned() {
    return true;
  }

  public RemoteRightChatItemView(Context context) {
    super(context);
  }
}
