/*
 * Binds the recommended-download entry. It hands the item's download info, together with a
 * download callback built from that same info, to the root CommonDownLoadView.
 */
package com.tencent.gamehelper.ui.moment2;

import android.util.Log;
import android.view.View;

import bili.GameDownloadManager;

import com.tencent.gamehelper.model.IMomentFeedItem;
import com.tencent.gamehelper.model.RecommendDownloadItem;
import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView;

public class FeedViewRecommendDownloadHolder extends BaseFeedViewHolder {

  public View rootView;

  public FeedViewRecommendDownloadHolder(View view) {
    super(view);
    rootView = view;
  }

  @Override
  public void bind(IMomentFeedItem feedItem) {
    super.bind(feedItem);

    // Checked before the cast so that an item of another type does not throw. Such an item only
    // hides the row and logs an error.
    if (!(feedItem instanceof RecommendDownloadItem)) {
      if (rootView != null) {
        rootView.setVisibility(View.GONE);
      }
      Log.e("DOWNLOAD_APK", "feed download view init error");
      return;
    }

    RecommendDownloadItem recommendDownloadItem = (RecommendDownloadItem) feedItem;
    ((CommonDownLoadView)rootView).bindRecItem(recommendDownloadItem.gameDownloadInfo, GameDownloadManager.createDownloadCallback(recommendDownloadItem.gameDownloadInfo, "801"));
  }

}
