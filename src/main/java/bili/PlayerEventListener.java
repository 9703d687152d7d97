/*
 * Contract for a player that is given a PlayerConfig source, is released when done, and reports
 * state changes and the current playback position to a StateListener set through setListener.
 */
package bili;

import com.tencent.wegame.videoplayer.common.config.UIconfig;

public interface PlayerEventListener {

    void setSource(PlayerConfig source);

    void release();

    void setListener(StateListener listener);

    interface StateListener {
        void onStateChanged(UIconfig.RESPANSESTATE state);

        void onProgress(long currentPosition);
    }
}
