/*
 * Shows a group tip message's content as plain text in one TextView, ellipsized in the middle when
 * it is too long.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import bili.IdRes4;
import bili.ResourceIds4;

import com.tencent.gamehelper.model.MsgInfo;

public class SelfGroupTipChatItemView extends ChatItemView {

  private TextView contentView;

  public SelfGroupTipChatItemView(Context context) {
    super(context);
  }

  @Override
  protected int getLayoutId() {
    return ResourceIds4.layoutSelfGroupTip;
  }

  @Override
  protected void initViews() {
    contentView = findViewById(IdRes4.contentView);
    // Set once at init because it does not depend on the message; MIDDLE keeps both the start and
    // the end of the text visible.
    contentView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
  }

  @Override
  protected void refreshExtInfo() {
    super.refreshExtInfo();
    if (chatItem != null && chatItem.msgInfo != null) {
      MsgInfo msg = chatItem.msgInfo;
      int type = msg.f_type;

      // Set as plain text, with no emoji or link formatting.
      contentView.setText(msg.f_content);
    }
  }
}
