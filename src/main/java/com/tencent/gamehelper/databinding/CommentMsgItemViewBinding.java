package com.tencent.gamehelper.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.tencent.gamehelper.ui.information.comment.view.CommentMsgItemView;

/**
 * getRoot returns the custom CommentMsgItemView type, so callers need no cast.
 */
public final class CommentMsgItemViewBinding implements ViewBinding {
  @NonNull
  private CommentMsgItemView rootView;

  @Override
  @NonNull
  public CommentMsgItemView getRoot() {
    return rootView;
  }
}
