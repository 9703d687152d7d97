// Stand-in for the video ad SDK's AdListener (com.tencent.ads.view), which is not available here:
// what the ad view tells the player, and asks of it.
package com.tencent.ads.view;

import com.tencent.ads.data.AdVideoItem;

import java.util.List;

public interface AdListener {
    void onReceiveAd(AdVideoItem[] items, int adType);

    void onFailed(ErrorCode errorCode);

    void onGetTickerInfoList(List tickerInfoList);

    int reportPlayPosition();

    int getDevice();

    void onForceSkipAd();

    void onSkipAdClicked();

    void onReturnClicked();

    void onFullScreenClicked();

    void onWarnerTipClick();

    void onPauseAdApplied();

    void onResumeAdApplied();

    void onLandingViewWillPresent();

    void onLandingViewPresented();

    void onLandingViewClosed();

    void onIvbDestoryed();

    /**
     * The ad view has chosen which ad to show (pre-roll and post-roll ads); listeners of other
     * ads are not told.
     */
    default void onReceiveAdSelector(int adType) {
    }
}
