// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.videoad;

public class VideoMidAdImpl {
    public com.tencent.qqlive.mediaplayer.videoad.VideoMidAdImpl.Listener listener;
    public android.view.ViewGroup mAdContainer;
    public java.lang.Object mAdDuration;
    public com.tencent.qqlive.mediaplayer.videoad.VideoMidAdImpl.MAdView mAdView;
    public com.tencent.qqlive.mediaplayer.videoad.VideoMidAdImpl.MCountDownView mCountDownView;
    public int mCurIndex;
    public boolean mIsPaused;
    public boolean mIsPlayRequested;
    public boolean mIsStopped;
    public boolean mOpenPlayerOnCreated;
    public com.tencent.qqlive.mediaplayer.videoad.VideoMidAdImpl.MPlayer mPlayer;
    public com.tencent.qqlive.mediaplayer.videoad.VideoMidAdImpl.MPlayerItems mPlayerItems;
    public int mRemainingTime;
    public java.lang.Object mState;
    public boolean mUseJointPlay;
    public com.tencent.qqlive.mediaplayer.videoad.VideoMidAdImpl.MVideoView mVideoView;
    public void doPlayForSinglePlay() {
    }
    public void releaseResources() {
    }
    public void scheduleCountDown() {
    }
    public static class AdState {
        public static java.lang.Object AD_STATE_PLAYING;
        public static java.lang.Object AD_STATE_PREPARED;
    }
    public static class Listener {
        public void onAdCompletion(int a0) {
        }
        public void onAdError(int a0, int a1) {
        }
        public void onCountDown(long a0) {
        }
        public void onCountDownFinished() {
        }
        public void onMidAdPrepared(int a0, java.lang.Object a1) {
        }
    }
    public static class MAdView {
        public int getAdPlayedDuration() {
            return 0;
        }
        public void informAdFinished() {
        }
        public void informAdPrepared() {
        }
        public void informAdSkipped(com.tencent.ads.view.AdView.SkipCause a0) {
        }
    }
    public static class MCountDownView {
        public void attachTo(android.view.ViewGroup a0) {
        }
        public void close() {
        }
        public void setCountDown(int a0) {
        }
    }
    public static class MPlayer {
        public int getErrorCode() {
            return 0;
        }
        public void start() {
        }
    }
    public static class MPlayerItems {
        public int size() {
            return 0;
        }
    }
    public static class MVideoView {
        public boolean isSurfaceReady() {
            return false;
        }
    }
}
