/*
 * Placeholder view for an empty or loading list: it inflates an image, a text and a retry button,
 * and shows one of two texts chosen by an integer state. State 0 shows the loading text and hides
 * the button. Any other state shows the empty text and, when a retry listener is set, the button,
 * whose clicks go to that listener.
 */
package com.tencent.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bili.LayoutIds;
import bili.ViewIds3;

public class ListEmptyView extends FrameLayout{

  private View rootView;
  protected ImageView imageView;
  protected TextView textView;
  protected TextView actionButton;
  interface OnRetryListener {
    void onRetry();
  }
  protected String loadingText;
  protected String emptyText;

  protected OnRetryListener listener;
  /**
   * 0 means loading; any other value means empty.
   */
  private int state;

  public ListEmptyView(Context context) {
    this(context, null);
  }

  public ListEmptyView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ListEmptyView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
    // updateState(0) must run after initView, because it uses the inflated text view and button.
    state = 0;
    updateState(0);
  }

  private void initView(Context context) {

    rootView = LayoutInflater.from(context).inflate(LayoutIds.listEmptyView, this);
    imageView = rootView.findViewById(ViewIds3.emptyImage);
    textView = rootView.findViewById(ViewIds3.emptyText);
    actionButton = rootView.findViewById(ViewIds3.emptyAction);
    actionButton.setVisibility(View.GONE);
    loadingText = "努力加载中...";
    emptyText = "暂无内容~";
    actionButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onRetry();
        }
      }
    });
  }

  public void setEmptyText(String text) {
    if (!TextUtils.isEmpty(text)) {
      emptyText = text;
    }

    // The new text is kept even outside the empty state and is shown the next time updateState
    // moves to a non-zero state.
    if (state != 1) return;

    textView.setText(emptyText);
    textView.setVisibility(View.VISIBLE);
  }

  public void setLoadingText(String text) {
    if (!TextUtils.isEmpty(text)) {
      loadingText = text;
    }

    textView.setText(loadingText);
    textView.setVisibility(View.VISIBLE);
  }

  public void updateState(int array_state) {
    this.state = array_state;
    if (array_state == 0) {
      setLoadingText(loadingText);
      actionButton.setVisibility(View.GONE);
    } else {
      // Without a listener, the button keeps whatever visibility it had before.
      if (listener != null) {
        actionButton.setVisibility(View.VISIBLE);
      }

      setEmptyText(emptyText);
    }
  }

}
