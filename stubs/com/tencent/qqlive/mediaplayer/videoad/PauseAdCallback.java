// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.videoad;

public interface PauseAdCallback {
    void closeAd();
    boolean isAdMidPagePresent();
    void loadPauseAd(com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo a0, java.lang.String a1, com.tencent.qqlive.mediaplayer.api.TVK_UserInfo a2);
    boolean onKeyEvent(android.view.KeyEvent a0);
    boolean onTouchEvent(android.view.View a0, android.view.MotionEvent a1);
    void release();
    void removeAdMidPage();
    void setPauseAdStateListener(com.tencent.qqlive.mediaplayer.videoad.PauseAdCallback.PauseAdStateListener a0);
    void startCaptureImage(android.view.View a0, java.lang.String a1, int a2, long a3, int a4, int a5);
    public interface PauseAdStateListener {
        boolean canShowAd();
        void onAdReceived();
    }
}
