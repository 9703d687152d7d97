// Stand-in for the bilibili player SDK, which cannot be had here. The player is a device: it decodes
// and draws nothing; given an item it reports, through the listeners set on it, the states a real
// one would: preparing, prepared, playing (with the position moving and reported at the interval
// asked), paused, completed at the end of a nominal length, and an error for an item without a
// video or when the SDK was not registered. Callbacks come on the main looper, after the call.
package com.bilibili.biliplayersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

public class BiliPlayerController {
    /** Length reported for every video that opens: the device reads no media. */
    static final int NOMINAL_DURATION_MS = 60_000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BiliPlayerState mState = BiliPlayerState.STATE_IDLE;
    private BiliPlayerItem mItem;
    private BiliPlayerOptions mOptions;
    private BiliPlayerQuality mQuality = BiliPlayerQuality.QUALITY_720P;
    private long mPositionMs;
    private long mStartedAt;
    private PlayerStateListener mStateListener;
    private BufferingStateListener mBufferingListener;
    private VideoProgressListener mProgressListener;
    private int mProgressIntervalMs;

    private final Runnable mReachEnd = new Runnable() {
        @Override
        public void run() {
            if (mState != BiliPlayerState.STATE_PLAYING) {
                return;
            }
            if (mOptions != null && mOptions.autoLoop) {
                mPositionMs = 0;
                mStartedAt = SystemClock.uptimeMillis();
                scheduleEnd();
                return;
            }
            mPositionMs = NOMINAL_DURATION_MS;
            setState(BiliPlayerState.STATE_COMPLETED);
        }
    };

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            if (mState == BiliPlayerState.STATE_PLAYING && mProgressListener != null) {
                mProgressListener.onProgressUpdate((int) getCurrentPosition());
                mHandler.postDelayed(this, mProgressIntervalMs);
            }
        }
    };

    /** A player drawing into the container (it draws nothing). */
    public BiliPlayerController(Context context, ViewGroup container) {
        // Nothing is drawn into the container.
    }

    public void setPlayerStateListener(PlayerStateListener listener) {
        mStateListener = listener;
    }

    public void setBufferingStateListener(BufferingStateListener listener) {
        mBufferingListener = listener;
    }

    public void setVideoProgressListener(VideoProgressListener listener, int intervalMs) {
        mProgressListener = listener;
        mProgressIntervalMs = Math.max(1, intervalMs);
    }

    public void playWithItem(BiliPlayerItem item, BiliPlayerOptions options) {
        stopTimers();
        mItem = item;
        mOptions = options;
        mQuality = options.quality != null ? options.quality : BiliPlayerQuality.QUALITY_720P;
        mPositionMs = Math.max(0, Math.min(options.startPosition, NOMINAL_DURATION_MS));
        setState(BiliPlayerState.STATE_PREPARING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState != BiliPlayerState.STATE_PREPARING) {
                    return;
                }
                if (!BiliPlayerSDK.isRegistered()) {
                    fail(BiliPlayerError.ERROR_NOT_REGISTERED);
                    return;
                }
                if (mItem == null || mItem.getBvId() == null || mItem.getBvId().isEmpty()) {
                    fail(BiliPlayerError.ERROR_NO_VIDEO);
                    return;
                }
                if (mBufferingListener != null) {
                    mBufferingListener.onBufferingStart();
                    mBufferingListener.onBufferingEnd();
                }
                setState(BiliPlayerState.STATE_PREPARED);
                if (mOptions.autoStart) {
                    play();
                }
            }
        });
    }

    private void fail(BiliPlayerError error) {
        setState(BiliPlayerState.STATE_ERROR);
        if (mStateListener != null) {
            mStateListener.onError(error);
        }
    }

    public void play() {
        if (mState == BiliPlayerState.STATE_COMPLETED) {
            mPositionMs = 0;
        } else if (mState != BiliPlayerState.STATE_PREPARED && mState != BiliPlayerState.STATE_PAUSED) {
            return;
        }
        mStartedAt = SystemClock.uptimeMillis();
        setState(BiliPlayerState.STATE_PLAYING);
        scheduleEnd();
        if (mProgressListener != null) {
            mHandler.removeCallbacks(mProgress);
            mHandler.postDelayed(mProgress, mProgressIntervalMs);
        }
    }

    public void pause() {
        if (mState != BiliPlayerState.STATE_PLAYING) {
            return;
        }
        mPositionMs = getCurrentPosition();
        stopTimers();
        setState(BiliPlayerState.STATE_PAUSED);
    }

    public void seekTo(int positionMs) {
        mPositionMs = Math.max(0, Math.min(positionMs, NOMINAL_DURATION_MS));
        if (mState == BiliPlayerState.STATE_PLAYING) {
            mStartedAt = SystemClock.uptimeMillis();
            scheduleEnd();
        }
    }

    public void shutDown() {
        stopTimers();
        mItem = null;
        mPositionMs = 0;
        setState(BiliPlayerState.STATE_IDLE);
    }

    public BiliPlayerState getPlayerState() {
        return mState;
    }

    public long getCurrentPosition() {
        if (mState == BiliPlayerState.STATE_PLAYING) {
            float rate = mOptions != null && mOptions.playRate > 0 ? mOptions.playRate : 1f;
            return Math.min(NOMINAL_DURATION_MS, mPositionMs + (long) ((SystemClock.uptimeMillis() - mStartedAt) * rate));
        }
        return mPositionMs;
    }

    public int getTotalDuration() {
        switch (mState) {
            case STATE_PREPARED:
            case STATE_PLAYING:
            case STATE_PAUSED:
            case STATE_COMPLETED:
                return NOMINAL_DURATION_MS;
            default:
                return 0;
        }
    }

    /** Every quality is offered for a video that opened; none before. */
    public ArrayList<BiliPlayerQuality> getSupportQualities() {
        return getTotalDuration() > 0 ? new ArrayList<>(Arrays.asList(BiliPlayerQuality.values())) : new ArrayList<BiliPlayerQuality>();
    }

    public void changeQuality(final BiliPlayerQuality quality, final VideoQualityListener listener) {
        final BiliPlayerQuality old = mQuality;
        final boolean ok = quality != null && getTotalDuration() > 0;
        if (ok) {
            mQuality = quality;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onQualityChangedSuccess(old, quality);
                } else {
                    listener.onQualityChangedFailed();
                }
            }
        });
    }

    private void setState(BiliPlayerState state) {
        if (mState == state) {
            return;
        }
        mState = state;
        if (mStateListener != null) {
            mStateListener.onStateUpdate(state);
        }
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mReachEnd);
        float rate = mOptions != null && mOptions.playRate > 0 ? mOptions.playRate : 1f;
        mHandler.postDelayed(mReachEnd, Math.max(0, (long) ((NOMINAL_DURATION_MS - mPositionMs) / rate)));
    }

    private void stopTimers() {
        mHandler.removeCallbacks(mReachEnd);
        mHandler.removeCallbacks(mProgress);
    }

    public interface BufferingStateListener {
        void onBufferingStart();

        void onBufferingEnd();
    }

    public interface PlayerStateListener {
        void onStateUpdate(BiliPlayerState state);

        void onError(BiliPlayerError error);
    }

    public interface VideoProgressListener {
        void onProgressUpdate(int positionMs);
    }

    public interface VideoQualityListener {
        void onQualityChangedSuccess(BiliPlayerQuality oldQuality, BiliPlayerQuality newQuality);

        void onQualityChangedFailed();
    }
}
