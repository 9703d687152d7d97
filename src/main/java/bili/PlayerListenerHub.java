/*
 * Fans out one player's callbacks. The hub implements twelve ITPPlayerListener interfaces, so a
 * single object can be registered, and it forwards each callback unchanged to a delegate held for
 * that type. Delegates are set one by one through the setters. A null argument, or reset, puts the
 * shared EmptyPlayerListener back, so no slot is ever null and the forwarding methods need no
 * checks. The empty listener only reports the callback's name through if3.e under the static tag.
 */
package bili;

import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;
import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPSubtitleFrameBuffer;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;

public class PlayerListenerHub implements ITPPlayerListener.IOnPreparedListener, ITPPlayerListener.IOnCompletionListener,
        ITPPlayerListener.IOnInfoListener, ITPPlayerListener.IOnErrorListener, ITPPlayerListener.IOnSeekCompleteListener,
        ITPPlayerListener.IOnVideoSizeChangedListener, ITPPlayerListener.IOnSubtitleDataListener,
        ITPPlayerListener.IOnSubtitleFrameOutListener, ITPPlayerListener.IOnVideoFrameOutListener,
        ITPPlayerListener.IOnAudioFrameOutputListener, ITPPlayerListener.IOnStateChangeListener,
        ITPPlayerListener.IOnStopAsyncCompleteListener {
    /**
     * One delegate per callback type. The constructor fills each with emptyListener, and neither
     * the setters nor reset store null, so the forwarding methods call them directly.
     */
    private ITPPlayerListener.IOnPreparedListener preparedListener;
    private ITPPlayerListener.IOnCompletionListener completionListener;
    private ITPPlayerListener.IOnInfoListener infoListener;
    private ITPPlayerListener.IOnErrorListener errorListener;

    private ITPPlayerListener.IOnSeekCompleteListener seekCompleteListener;
    private ITPPlayerListener.IOnVideoSizeChangedListener videoSizeChangedListener;
    private ITPPlayerListener.IOnSubtitleDataListener subtitleDataListener;
    private ITPPlayerListener.IOnSubtitleFrameOutListener subtitleFrameOutListener;
    private ITPPlayerListener.IOnVideoFrameOutListener videoFrameOutListener;
    private ITPPlayerListener.IOnAudioFrameOutputListener audioFrameOutListener;
    private ITPPlayerListener.IOnStateChangeListener stateChangeListener;
    private ITPPlayerListener.IOnStopAsyncCompleteListener stopAsyncCompleteListener;

    /**
     * A single no-op instance shared by all twelve slots. It is created once per hub in the
     * constructor and reused by reset and by every setter given null.
     */
    private EmptyPlayerListener emptyListener;

    /**
     * Static, so every hub shares it and the static nested empty listener can read it through
     * getTag; the constructor assigns it.
     */
    private static String tag = "TPPlayerListenerS";

    // 空实现
    private static class EmptyPlayerListener implements ITPPlayerListener.IOnPreparedListener, ITPPlayerListener.IOnCompletionListener,
            ITPPlayerListener.IOnInfoListener, ITPPlayerListener.IOnErrorListener, ITPPlayerListener.IOnSeekCompleteListener,
            ITPPlayerListener.IOnVideoSizeChangedListener, ITPPlayerListener.IOnSubtitleDataListener,
            ITPPlayerListener.IOnSubtitleFrameOutListener, ITPPlayerListener.IOnVideoFrameOutListener,
            ITPPlayerListener.IOnAudioFrameOutputListener, ITPPlayerListener.IOnStateChangeListener,
            ITPPlayerListener.IOnStopAsyncCompleteListener {

        /**
         * Every empty callback ignores its arguments and only reports its own name through if3.e
         * under getTag, so an unset slot leaves a trace instead of throwing a
         * NullPointerException.
         */
        @Override
        public void onAudioFrameOut(ITPPlayer iTPPlayer, TPAudioFrameBuffer buffer) {
            if3.e(getTag(), " empty player listener , notify , onAudioFrameOut");
        }

        @Override
        public void onCompletion(ITPPlayer iTPPlayer) {
            if3.e(getTag(), " empty player listener , notify , onCompletion");
        }

        /**
         * The error type and codes are dropped here; only the callback name is reported.
         */
        @Override
        public void onError(ITPPlayer iTPPlayer, int eventId, int param1, long param2, long param3) {
            if3.e(getTag(), " empty player listener , notify , onError");
        }

        @Override
        public void onInfo(ITPPlayer iTPPlayer, int eventId, long param1, long param2, Object object) {
            if3.e(getTag(), " empty player listener , notify , onInfo");
        }

        @Override
        public void onPrepared(ITPPlayer iTPPlayer) {
            if3.e(getTag(), " empty player listener , notify , onPrepared");
        }

        @Override
        public void onSeekComplete(ITPPlayer iTPPlayer) {
            if3.e(getTag(), " empty player listener , notify , onSeekComplete");
        }

        /**
         * onStateChange carries no player argument, only the states before and after.
         */
        @Override
        public void onStateChange(int beforeState, int afterState) {
            if3.e(getTag(), " empty player listener , notify , onStateChange");
        }

        @Override
        public void onStopAsyncComplete(ITPPlayer iTPPlayer) {
            if3.e(getTag(), " empty player listener , notify , onStopAsyncComplete");
        }

        @Override
        public void onSubtitleData(ITPPlayer iTPPlayer, TPSubtitleData data) {
            if3.e(getTag(), " empty player listener , notify , onSubtitleData");
        }

        @Override
        public void onSubtitleFrameOut(ITPPlayer iTPPlayer, TPSubtitleFrameBuffer buffer) {
            if3.e(getTag(), " empty player listener , notify , onSubtitleFrameOut");
        }

        @Override
        public void onVideoFrameOut(ITPPlayer iTPPlayer, TPVideoFrameBuffer buffer) {
            if3.e(getTag(), " empty player listener , notify , onVideoFrameOut");
        }

        @Override
        public void onVideoSizeChanged(ITPPlayer iTPPlayer, long width, long height) {
            if3.e(getTag(), " empty player listener , notify , onVideoSizeChanged");
        }
    }

    /**
     * Package-private, so only code in bili can build a hub. The constructor sets the shared tag
     * first, then points all twelve slots at one new empty listener.
     */
    PlayerListenerHub(String tag) {
        this.tag = tag;
        emptyListener = new EmptyPlayerListener();
        preparedListener = emptyListener;
        completionListener = emptyListener;
        infoListener = emptyListener;
        errorListener = emptyListener;
        seekCompleteListener = emptyListener;
        videoSizeChangedListener = emptyListener;
        subtitleDataListener = emptyListener;
        subtitleFrameOutListener = emptyListener;
        videoFrameOutListener = emptyListener;
        audioFrameOutListener = emptyListener;
        stateChangeListener = emptyListener;
        stopAsyncCompleteListener = emptyListener;
    }

    /**
     * Static so that EmptyPlayerListener, which holds no hub reference, can read the tag.
     */
    static String getTag() {
        return tag;
    }

    // 重置监听器
    public void reset() {
        // Restores every slot to the empty listener rather than null, so callbacks that arrive
        // after reset still land on a no-op.
        preparedListener = emptyListener;
        completionListener = emptyListener;
        infoListener = emptyListener;
        errorListener = emptyListener;
        seekCompleteListener = emptyListener;
        videoSizeChangedListener = emptyListener;
        subtitleDataListener = emptyListener;
        subtitleFrameOutListener = emptyListener;
        videoFrameOutListener = emptyListener;
        audioFrameOutListener = emptyListener;
        stateChangeListener = emptyListener;
        stopAsyncCompleteListener = emptyListener;
    }

    public void setAudioFrameOutListener(ITPPlayerListener.IOnAudioFrameOutputListener audioFrameOutListener) {
        // Each setter swaps exactly one slot, and passing null returns that slot to emptyListener.
        this.audioFrameOutListener = audioFrameOutListener != null ? audioFrameOutListener : emptyListener;
    }

    public void setCompletionListener(ITPPlayerListener.IOnCompletionListener completionListener) {
        this.completionListener = completionListener != null ? completionListener : emptyListener;
    }

    public void setErrorListener(ITPPlayerListener.IOnErrorListener errorListener) {
        this.errorListener = errorListener != null ? errorListener : emptyListener;
    }

    public void setInfoListener(ITPPlayerListener.IOnInfoListener infoListener) {
        this.infoListener = infoListener != null ? infoListener : emptyListener;
    }

    public void setStateChangeListener(ITPPlayerListener.IOnStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener != null ? stateChangeListener : emptyListener;
    }

    public void setPreparedListener(ITPPlayerListener.IOnPreparedListener preparedListener) {
        // Setting the prepared delegate affects only later onPrepared calls; a callback already
        // delivered is not replayed.
        this.preparedListener = preparedListener != null ? preparedListener : emptyListener;
    }

    public void setSeekCompleteListener(ITPPlayerListener.IOnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener != null ? seekCompleteListener : emptyListener;
    }

    public void setStopAsyncCompleteListener(ITPPlayerListener.IOnStopAsyncCompleteListener stopAsyncCompleteListener) {
        this.stopAsyncCompleteListener = stopAsyncCompleteListener != null ? stopAsyncCompleteListener : emptyListener;
    }

    public void setSubtitleDataListener(ITPPlayerListener.IOnSubtitleDataListener subtitleDataListener) {
        this.subtitleDataListener = subtitleDataListener != null ? subtitleDataListener : emptyListener;
    }

    public void setSubtitleFrameOutListener(ITPPlayerListener.IOnSubtitleFrameOutListener subtitleFrameOutListener) {
        this.subtitleFrameOutListener = subtitleFrameOutListener != null ? subtitleFrameOutListener : emptyListener;
    }

    public void setVideoFrameOutListener(ITPPlayerListener.IOnVideoFrameOutListener videoFrameOutListener) {
        this.videoFrameOutListener = videoFrameOutListener != null ? videoFrameOutListener : emptyListener;
    }

    public void setVideoSizeChangedListener(ITPPlayerListener.IOnVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener != null ? videoSizeChangedListener : emptyListener;
    }

    @Override
    public void onAudioFrameOut(ITPPlayer iTPPlayer, TPAudioFrameBuffer buffer) {
        // Each forwarder reads its slot at call time, so a setter called between two callbacks
        // takes effect on the next one.
        audioFrameOutListener.onAudioFrameOut(iTPPlayer, buffer);
    }

    @Override
    public void onCompletion(ITPPlayer iTPPlayer) {
        completionListener.onCompletion(iTPPlayer);
    }

    @Override
    public void onError(ITPPlayer iTPPlayer, int errorType, int errorCode, long param1, long param2) {
        // The error type, code and both longs reach the delegate in the order received.
        errorListener.onError(iTPPlayer, errorType, errorCode, param1, param2);
    }

    @Override
    public void onInfo(ITPPlayer iTPPlayer, int infoType, long param1, long param2, Object extraData) {
        // extraData is passed on as the same object reference.
        infoListener.onInfo(iTPPlayer, infoType, param1, param2, extraData);
    }

    @Override
    public void onPrepared(ITPPlayer iTPPlayer) {
        preparedListener.onPrepared(iTPPlayer);
    }

    @Override
    public void onSeekComplete(ITPPlayer iTPPlayer) {
        seekCompleteListener.onSeekComplete(iTPPlayer);
    }

    @Override
    public void onStateChange(int beforeState, int afterState) {
        // The state pair is forwarded as received; the hub keeps no state of its own to check
        // transitions.
        stateChangeListener.onStateChange(beforeState, afterState);
    }

    @Override
    public void onStopAsyncComplete(ITPPlayer iTPPlayer) {
        stopAsyncCompleteListener.onStopAsyncComplete(iTPPlayer);
    }

    @Override
    public void onSubtitleData(ITPPlayer iTPPlayer, TPSubtitleData data) {
        subtitleDataListener.onSubtitleData(iTPPlayer, data);
    }

    @Override
    public void onSubtitleFrameOut(ITPPlayer iTPPlayer, TPSubtitleFrameBuffer buffer) {
        subtitleFrameOutListener.onSubtitleFrameOut(iTPPlayer, buffer);
    }

    @Override
    public void onVideoFrameOut(ITPPlayer iTPPlayer, TPVideoFrameBuffer buffer) {
        // The frame buffer goes straight to the delegate, and the hub keeps no reference to it
        // after returning.
        videoFrameOutListener.onVideoFrameOut(iTPPlayer, buffer);
    }

    @Override
    public void onVideoSizeChanged(ITPPlayer iTPPlayer, long eventId, long param1) {
        // Both longs are passed on in the order they arrive.
        videoSizeChangedListener.onVideoSizeChanged(iTPPlayer, eventId, param1);
    }
}
