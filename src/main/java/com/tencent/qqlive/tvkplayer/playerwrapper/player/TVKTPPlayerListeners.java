/*
 * Fans out player callbacks from one object to one listener per event type. The class implements
 * all ten callback interfaces, so a single instance can be registered on a player for every event,
 * and each callback forwards its arguments unchanged to the listener held in the matching field.
 * Every field starts at a shared inner fallback, and clear() resets every field to it; the
 * fallback only logs an error under this instance's tag, so an event with no listener is logged
 * rather than lost silently. The setters replace one field each with no null check, so callers
 * must pass a non-null listener, because the next matching event dereferences the field directly.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;

public class TVKTPPlayerListeners implements ITVKTPPlayer.IOnPreparedListener, ITVKTPPlayer.IOnCompletionListener,
        ITVKTPPlayer.IOnInfoListener, ITVKTPPlayer.IOnErrorListener, ITVKTPPlayer.IOnSeekCompleteListener,
        ITVKTPPlayer.IOnVideoSizeChangedListener, ITVKTPPlayer.IOnSubtitleDataListener,
        ITVKTPPlayer.IOnVideoFrameOutListener, ITVKTPPlayer.IOnAudioFrameOutListener,
        ITVKTPPlayer.IOnCaptureCallback {
    /**
     * The default tag never survives construction, because the only constructor overwrites it with
     * loggerTag.
     */
    private String TAG = "TVKPlayer[TVKPlayerListeners]";

    /**
     * Extends the same ten callback interfaces the outer class implements, so one object of this
     * type can be handed to every setter below at once.
     */
    interface Combine extends ITVKTPPlayer.IOnPreparedListener, ITVKTPPlayer.IOnCompletionListener,
            ITVKTPPlayer.IOnInfoListener, ITVKTPPlayer.IOnErrorListener, ITVKTPPlayer.IOnSeekCompleteListener,
            ITVKTPPlayer.IOnVideoSizeChangedListener, ITVKTPPlayer.IOnSubtitleDataListener,
            ITVKTPPlayer.IOnVideoFrameOutListener, ITVKTPPlayer.IOnAudioFrameOutListener,
            ITVKTPPlayer.IOnCaptureCallback {

    }

    /**
     * One fallback per outer instance; because the inner class is non-static, its log calls read
     * this instance's TAG.
     */
    private TPPlayerListenersEmptyImpl EMPTY_LISTENERS;

    /**
     * One target per event type; setting a new one replaces the old, so only the last listener set
     * for an event receives it.
     */
    private ITVKTPPlayer.IOnPreparedListener        mOnPreparedListener;
    private ITVKTPPlayer.IOnCompletionListener      mOnCompletionListener;
    private ITVKTPPlayer.IOnInfoListener            mOnInfoListener;
    private ITVKTPPlayer.IOnErrorListener           mOnErrorListener;
    private ITVKTPPlayer.IOnSeekCompleteListener    mOnSeekCompleteListener;
    private ITVKTPPlayer.IOnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private ITVKTPPlayer.IOnSubtitleDataListener    mOnSubtitleDataListener;

    private ITVKTPPlayer.IOnVideoFrameOutListener   mOnVideoFrameOutListener;
    private ITVKTPPlayer.IOnAudioFrameOutListener   mOnAudioFrameOutListener;
    private ITVKTPPlayer.IOnCaptureCallback         mOnCaptureListener;


    /**
     * The tag is assigned before the fallback is built, but the fallback reads TAG on each log
     * call, so either order would log with loggerTag.
     */
    public TVKTPPlayerListeners(String loggerTag) {
        // TAG belongs to this instance, so this instance and its fallback log with its own
        // loggerTag.
        TAG = loggerTag;

        // Must run before the field assignments below; otherwise every field would be set to null
        // and the first event would throw NullPointerException.
        EMPTY_LISTENERS = new TPPlayerListenersEmptyImpl();

        mOnPreparedListener             = EMPTY_LISTENERS;
        mOnCompletionListener           = EMPTY_LISTENERS;
        mOnInfoListener                 = EMPTY_LISTENERS;
        mOnErrorListener                = EMPTY_LISTENERS;
        mOnSeekCompleteListener         = EMPTY_LISTENERS;
        mOnVideoSizeChangedListener     = EMPTY_LISTENERS;
        mOnSubtitleDataListener         = EMPTY_LISTENERS;
        mOnVideoFrameOutListener        = EMPTY_LISTENERS;
        mOnAudioFrameOutListener        = EMPTY_LISTENERS;
        mOnCaptureListener              = EMPTY_LISTENERS;
    }

    /**
     * No state is checked before forwarding: the event goes straight to whatever listener is
     * currently in the field, real or fallback.
     */
    @Override
    public void onPrepared(ITVKTPPlayer mediaPlayer) {
        mOnPreparedListener.onPrepared(mediaPlayer);
    }

    @Override
    public void onCompletion(ITVKTPPlayer mediaPlayer) {
        mOnCompletionListener.onCompletion(mediaPlayer);
    }

    /**
     * The what code and both extras plus extraData are passed through as received; this class
     * neither filters nor interprets them.
     */
    @Override
    public void onInfo(ITVKTPPlayer mediaPlayer, int what, long extra1, long extra2, Object extraData) {
        mOnInfoListener.onInfo(mediaPlayer, what, extra1, extra2, extraData);
    }

    /**
     * Error codes are forwarded unchanged, so the meaning of what, extra, extra1 and extra2 is
     * decided by the listener that was set.
     */
    @Override
    public void onError(ITVKTPPlayer mediaPlayer, int what, int extra, long extra1, long extra2) {
        mOnErrorListener.onError(mediaPlayer, what, extra, extra1, extra2);
    }

    @Override
    public void onSeekComplete(ITVKTPPlayer mediaPlayer) {
        mOnSeekCompleteListener.onSeekComplete(mediaPlayer);
    }

    /**
     * Width and height arrive as long values and are passed on without conversion or range checks.
     */
    @Override
    public void onVideoSizeChanged(ITVKTPPlayer mediaPlayer, long width, long height) {
        mOnVideoSizeChangedListener.onVideoSizeChanged(mediaPlayer, width, height);

    }

    @Override
    public void onSubtitleData(ITVKTPPlayer mediaPlayer, TPSubtitleData tpSubtitleData) {
        mOnSubtitleDataListener.onSubtitleData(mediaPlayer, tpSubtitleData);
    }

    /**
     * The frame buffer object is passed through as is, so the listener sees the same instance the
     * player delivered.
     */
    @Override
    public void onVideoFrameOut(ITVKTPPlayer mediaPlayer, TPVideoFrameBuffer tpVideoFrameBuffer) {
        mOnVideoFrameOutListener.onVideoFrameOut(mediaPlayer, tpVideoFrameBuffer);

    }

    @Override
    public void onAudioFrameOut(ITVKTPPlayer mediaPlayer, TPAudioFrameBuffer tpAudioFrameBuffer) {
        mOnAudioFrameOutListener.onAudioFrameOut(mediaPlayer, tpAudioFrameBuffer);

    }

    /**
     * Success and failure both go to the single mOnCaptureListener, so one IOnCaptureCallback
     * handles both outcomes of a capture.
     */
    @Override
    public void onCaptureVideoSuccess(Bitmap bitmap) {
        mOnCaptureListener.onCaptureVideoSuccess(bitmap);

    }

    @Override
    public void onCaptureVideoFailed(int errCode) {
        mOnCaptureListener.onCaptureVideoFailed(errCode);
    }

    /**
     * Sets the listener that onAudioFrameOut forwards to, despite the different wording in this
     * setter's name.
     */
    public void setOnAudioPcmOutputListener(ITVKTPPlayer.IOnAudioFrameOutListener listener) {
        mOnAudioFrameOutListener = listener;

    }

    /**
     * Called with the fallback's type in mind: after this, capture results no longer produce the
     * fallback's log lines.
     */
    public void setOnCaptureListener(ITVKTPPlayer.IOnCaptureCallback listener) {
        mOnCaptureListener = listener;
    }

    public void setOnCompletionListener(ITVKTPPlayer.IOnCompletionListener listener) {
        mOnCompletionListener = listener;

    }

    public void setOnErrorListener(ITVKTPPlayer.IOnErrorListener listener) {
        mOnErrorListener = listener;

    }

    public void setOnInfoListener(ITVKTPPlayer.IOnInfoListener listener) {
        mOnInfoListener = listener;

    }

    public void setOnPreparedListener(ITVKTPPlayer.IOnPreparedListener listener) {
        mOnPreparedListener = listener;

    }

    public void setOnSeekCompleteListener(ITVKTPPlayer.IOnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;

    }

    public void setOnSubtitleDataListener(ITVKTPPlayer.IOnSubtitleDataListener listener) {
        mOnSubtitleDataListener = listener;

    }

    public void setOnVideoFrameOutListener(ITVKTPPlayer.IOnVideoFrameOutListener listener) {
        mOnVideoFrameOutListener = listener;

    }

    public void setOnVideoSizeChangedListener(ITVKTPPlayer.IOnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;

    }

    // Fallback target for every callback; only logs that no listener was set.
    private class TPPlayerListenersEmptyImpl implements ITVKTPPlayer.IOnPreparedListener,
            ITVKTPPlayer.IOnCompletionListener,
            ITVKTPPlayer.IOnInfoListener,
            ITVKTPPlayer.IOnErrorListener,
            ITVKTPPlayer.IOnSeekCompleteListener,
            ITVKTPPlayer.IOnVideoSizeChangedListener,
            ITVKTPPlayer.IOnSubtitleDataListener,
            ITVKTPPlayer.IOnVideoFrameOutListener,
            ITVKTPPlayer.IOnAudioFrameOutListener,
            ITVKTPPlayer.IOnCaptureCallback {
        /**
         * Every fallback method ignores its arguments, so bitmaps, frame buffers, subtitle data
         * and error codes that arrive with no listener set are discarded after one log line.
         */
        @Override
        public void onPrepared(ITVKTPPlayer mediaPlayer) {
            TVKLogUtil.e(TAG, " empty player listener, notify, onPrepared");
        }

        @Override
        public void onCompletion(ITVKTPPlayer mediaPlayer) {
            TVKLogUtil.e(TAG, " empty player listener, notify, onCompletion");
        }

        @Override
        public void onInfo(ITVKTPPlayer mediaPlayer, int what, long extra1, long extra2, Object extraData) {
            TVKLogUtil.e(TAG, " empty player listener, notify, onInfo");
        }

        @Override
        public void onError(ITVKTPPlayer mediaPlayer, int what, int extra, long extra1, long extra2) {
            // Even player errors are only logged here; with no error listener set, nothing else
            // reacts to them.
            TVKLogUtil.e(TAG, " empty player listener, notify, onError");
        }

        @Override
        public void onSeekComplete(ITVKTPPlayer mediaPlayer) {
            TVKLogUtil.e(TAG, " empty player listener, notify, onSeekComplete");
        }

        @Override
        public void onVideoSizeChanged(ITVKTPPlayer mediaPlayer, long width, long height) {
            TVKLogUtil.e(TAG, " empty player listener, notify, onVideoSizeChanged");
        }

        @Override
        public void onSubtitleData(ITVKTPPlayer mediaPlayer,
                TPSubtitleData data) {
            TVKLogUtil.e(TAG, " empty player listener, notify, onSubtitleData");
        }

        @Override
        public void onVideoFrameOut(ITVKTPPlayer mediaPlayer, TPVideoFrameBuffer tpVideoFrameBuffer) {
            TVKLogUtil.e(TAG, " empty player listener, notify, onVideoFrameOut");
        }

        @Override
        public void onAudioFrameOut(ITVKTPPlayer mediaPlayer, TPAudioFrameBuffer audioFrameBufer) {
            TVKLogUtil.e(TAG, " empty player listener, notify, onAudioFrameOut");
        }

        @Override
        public void onCaptureVideoSuccess(Bitmap bitmap) {
            TVKLogUtil.e(TAG, " empty player listener, notify, onCaptureVideoSuccess");
        }

        @Override
        public void onCaptureVideoFailed(int errCode) {
            TVKLogUtil.e(TAG, " empty player listener, notify, onCaptureVideoFailed");
        }
    }

    /**
     * Drops every listener at once by pointing all ten fields back at the same fallback used at
     * construction; later events are only logged until new listeners are set, and the previously
     * set listeners are no longer referenced by this object.
     */
    public void clear() {
        mOnPreparedListener             = EMPTY_LISTENERS;
        mOnCompletionListener           = EMPTY_LISTENERS;
        mOnInfoListener                 = EMPTY_LISTENERS;
        mOnErrorListener                = EMPTY_LISTENERS;
        mOnSeekCompleteListener         = EMPTY_LISTENERS;
        mOnVideoSizeChangedListener     = EMPTY_LISTENERS;
        mOnSubtitleDataListener         = EMPTY_LISTENERS;
        mOnVideoFrameOutListener        = EMPTY_LISTENERS;
        mOnAudioFrameOutListener        = EMPTY_LISTENERS;
        mOnCaptureListener              = EMPTY_LISTENERS;
    }
}
