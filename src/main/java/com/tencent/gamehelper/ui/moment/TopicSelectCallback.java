/*
 * Handles the server reply to a topic selection: it hides the progress dialog, then on success
 * posts finishWithTopic for the chosen topic to the UI thread unless the activity is destroyed; on
 * failure it shows the message as a toast.
 */
package com.tencent.gamehelper.ui.moment;

import bili.NetEndListener;

import org.json.JSONObject;

class TopicSelectCallback implements NetEndListener {
  final MomentTopicSelectActivity activity;
  final String topic;

  class AddTopicRunnable implements Runnable {
    final TopicSelectCallback callback;

    AddTopicRunnable(final TopicSelectCallback callback) {
      super();
      this.callback = callback;
    }

    @Override
    public void run() {
      TopicSelectCallback selectCallback = this.callback;
      selectCallback.activity.finishWithTopic(selectCallback.topic);
    }
  }


  TopicSelectCallback(MomentTopicSelectActivity activity, String topic) {
    super();
    this.activity = activity;
    this.topic = topic;
  }

  @Override
  public void onNetEnd(int result, int code, String msg, JSONObject data, Object userData) {
    this.activity.hideProgress();
    // Success needs both result and code equal to 0.
    if (result == 0 && code == 0) {
      if (!this.activity.isDestroyed_()) {
        this.activity.runOnUiThread(new AddTopicRunnable(this));
      }
    } else {
      this.activity.showToast(msg + "");
    }

  }
}
