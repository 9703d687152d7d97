/*
 * Declares the control surface of a danmaku player: lifecycle and playback calls (show, pause,
 * resume, seek, stop, release), binding of a render config and PlayerContext, the event bus and
 * handler thread it runs with, and touch routing to a click listener.
 */
package bili;

import android.os.HandlerThread;
import android.view.View;

import java.util.LinkedList;

public interface DanmakuPlayer2 {
    void addEventHandler(DanmakuEventBus.EventHandler eventHandler);

    void bindConfig(DanmakuRenderConfig danmakuRenderConfig, PlayerContext config);

    void clear();

    PlayerContext getConfig();

    SortComparators getCurrentVisibleDanmakus();

    long getCurrentPosition();

    DanmakuEventBus getEventBus();

    HandlerThread getHandlerThread();

    OnDanmakuClickListener getOnDanmakuClickListener();

    float getScale();

    float getSpeed();

    LinkedList<Long> getTimestamps();

    View getView();

    void handleTouch(OnDanmakuClickListener onDanmakuClickListener, float x, float y);

    void pause();

    void release();

    void reset();

    void resume();

    void seek(long timestamp);

    void setDanmakuVisible(boolean visible);

    void setEnabled(boolean enabled);

    void setEndTime(Long endTime);

    void setEventBus(DanmakuEventBus eventBus);

    void setHandlerThread(HandlerThread handlerThread);

    void setStartTime(Long startTime);

    void setTimestamps(LinkedList<Long> timestamps);

    void show();

    void stop();

    /**
     * onClick and onLongPress receive the hit item with the touch coordinates, while onTouchDown
     * receives the player itself.
     */
    public static interface OnDanmakuClickListener {
        boolean canClick();

        boolean onClick(SortComparators danmakuItem, float x, float y);

        boolean onLongPress(SortComparators danmakuItem, float x, float y);

        boolean onTouchDown(DanmakuPlayer2 view, float x, float y);
    }
}
