// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.videoad;

public interface PauseAdCallback {
    void closeAd();
    boolean isAdMidPagePresent();
    void loadPauseAd(com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo videoInfo, java.lang.String definition, com.tencent.qqlive.mediaplayer.api.TVK_UserInfo userinfo);
    boolean onKeyEvent(android.view.KeyEvent event);
    boolean onTouchEvent(android.view.View root, android.view.MotionEvent event);
    void release();
    void removeAdMidPage();
    void setPauseAdStateListener(com.tencent.qqlive.mediaplayer.videoad.PauseAdCallback.PauseAdStateListener stateListener);
    void startCaptureImage(android.view.View dialogLayout, java.lang.String fmt, int rate, long captureTime, int ratio, int captureRange);
    public interface PauseAdStateListener {
        boolean canShowAd();
        void onAdReceived();
    }
}
