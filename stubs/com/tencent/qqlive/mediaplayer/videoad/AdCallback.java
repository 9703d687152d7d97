// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.videoad;

public interface AdCallback {
    void onAdFinished(int a0);
    void onAdPrepared(long a0);
    void onAdReceived(int a0);
    void onAdRequestFailed(int a0);
    void onCaptureFailed(int a0, int a1);
    void onCaptureSucceed(int a0, long a1, int a2, int a3, android.graphics.Bitmap a4, int a5);
    void onContinuePlay();
    void onExitFullScreenClick();
    void onFullScreenClick();
    void onLandingViewClosed();
    void onLandingViewWillPresent();
    void onPlayError(int a0, int a1);
    void onReturnClick(int a0);
    void onSkipAdClick(int a0, boolean a1, boolean a2);
    void onWarnerTipClick();
}
