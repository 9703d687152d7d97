// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.videoad;

public interface VideoAdListener {
    boolean isAdAllowed();
    void onAdCaptureFailed(int a0, int a1);
    void onAdCaptureSucceed(int a0, long a1, int a2, int a3, android.graphics.Bitmap a4, int a5);
    void onAdCompletion(int a0);
    void onAdDownloadFinished();
    void onAdDurationReceived(long a0);
    void onAdError(int a0, int a1);
    void onAdFailed(int a0, boolean a1);
    void onAdLoadFinished();
    void onAdNotPlayed(int a0);
    void onAdPrepared(long a0);
    void onAdReturned(int a0);
    void onContinuePlay();
    void onExitFullScreen();
    void onFullScreenRequested();
    void onLandingViewDismissed();
    void onLandingViewOpening();
    void onPicTickers(java.util.List<com.tencent.qqlive.mediaplayer.videoad.AdTickerItem> a0);
    void onSkipClicked(int a0, boolean a1, boolean a2);
    void onStatusChanged(int a0, int a1);
    void onVideoTickers(java.util.List<com.tencent.qqlive.mediaplayer.videoad.AdTickerItem> a0);
    void onWarnerTipClicked();
}
