// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: the mid-roll ad
// player whose state MidAdMessageHandler and MidAdCountdownTask drive. There is no ad service: no
// ad is ever requested, so only the state those two read and write is here, with the countdown
// ticking on the main looper and the release that ends it.
package com.tencent.qqlive.mediaplayer.videoad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.tencent.ads.view.AdView;

public class VideoMidAdImpl {
    /** Time between two ticks of the countdown (MidAdCountdownTask takes this off each tick). */
    static final long COUNTDOWN_TICK_MS = 200L;

    public Listener listener;
    public ViewGroup mAdContainer;
    public long mAdDuration;
    public MAdView mAdView;
    public MCountDownView mCountDownView;
    public int mCurIndex;
    public boolean mIsPaused;
    public boolean mIsPlayRequested;
    public boolean mIsStopped;
    public boolean mOpenPlayerOnCreated;
    public MPlayer mPlayer;
    public MPlayerItems mPlayerItems;
    public long mRemainingTime;
    public AdState mState = AdState.AD_STATE_NONE;
    public boolean mUseJointPlay;
    public MVideoView mVideoView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCountDownTask = new MidAdCountdownTask(this);

    public void scheduleCountDown() {
        mHandler.removeCallbacks(mCountDownTask);
        mHandler.postDelayed(mCountDownTask, COUNTDOWN_TICK_MS);
    }

    /** Plays the item at mCurIndex; past the last item there is nothing to play. */
    public void doPlayForSinglePlay() {
        if (mIsStopped || mPlayer == null || mPlayerItems == null || mCurIndex >= mPlayerItems.size()) {
            return;
        }
        mPlayer.start();
        mState = AdState.AD_STATE_PLAYING;
    }

    public void releaseResources() {
        mHandler.removeCallbacks(mCountDownTask);
        if (mCountDownView != null) {
            mCountDownView.close();
        }
        mIsStopped = true;
        mIsPlayRequested = false;
        mCurIndex = 0;
        mState = AdState.AD_STATE_DONE;
    }

    public enum AdState {
        AD_STATE_NONE, AD_STATE_PREPARED, AD_STATE_PLAYING, AD_STATE_DONE
    }

    /** What the owner of the mid-roll ad hears; each callback does nothing unless overridden. */
    public static class Listener {
        public void onMidAdPrepared(long remainingTime, long adDuration) {
        }

        public void onCountDown(long remainingTime) {
        }

        public void onCountDownFinished() {
        }

        public void onAdCompletion(int playedDuration) {
        }

        public void onAdError(int error, int playedDuration) {
        }
    }

    /** The ad's view: it times how long the ad has played, from prepared to finished or skipped. */
    public static class MAdView {
        private long mPreparedAt = -1;
        private long mEndedAt = -1;
        private AdView.SkipCause mSkipCause;

        public void informAdPrepared() {
            mPreparedAt = SystemClock.uptimeMillis();
            mEndedAt = -1;
            mSkipCause = null;
        }

        public void informAdFinished() {
            mEndedAt = SystemClock.uptimeMillis();
        }

        public void informAdSkipped(AdView.SkipCause cause) {
            mEndedAt = SystemClock.uptimeMillis();
            mSkipCause = cause;
        }

        public int getAdPlayedDuration() {
            if (mPreparedAt < 0) {
                return 0;
            }
            return (int) ((mEndedAt >= 0 ? mEndedAt : SystemClock.uptimeMillis()) - mPreparedAt);
        }
    }

    /** The countdown shown over the ad: it keeps the time left and the container it is shown in. */
    public static class MCountDownView {
        private ViewGroup mContainer;
        private int mRemainingMs;

        public void attachTo(ViewGroup container) {
            mContainer = container;
        }

        public void setCountDown(int remainingMs) {
            mRemainingMs = remainingMs;
        }

        public void close() {
            mContainer = null;
        }
    }

    /** The player of the ad's items. The stand-in plays nothing, so it never stops with an error. */
    public static class MPlayer {
        private boolean mStarted;

        public void start() {
            mStarted = true;
        }

        public int getErrorCode() {
            return 0;
        }
    }

    /** The ad's items to play: no ad is fetched here, so there are none. */
    public static class MPlayerItems {
        public int size() {
            return 0;
        }
    }

    /** The view the ad would play in: no ad surface is made here. */
    public static class MVideoView {
        public boolean isSurfaceReady() {
            return false;
        }
    }
}
