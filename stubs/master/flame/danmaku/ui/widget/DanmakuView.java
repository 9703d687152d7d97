// Stand-in for the DanmakuFlameMaster danmaku library, which cannot be had here: keeps the comments it is given and hands them back; draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/** Holds the comments added or parsed, with a play clock; shows nothing. */
public class DanmakuView extends View {
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private DrawHandler.Callback callback;
    private DanmakuContext danmakuContext;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean drawingCache;
    private long startedAt;
    private long pausedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Takes the parser's comments and reports prepared, after which the caller starts. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        danmakuContext = context;
        danmakus.clear();
        if (parser != null) {
            danmakus.addAll(parser.getDanmakus().getItems());
        }
        prepared = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        started = true;
        paused = false;
        startedAt = SystemClock.uptimeMillis();
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            pausedAt = SystemClock.uptimeMillis();
        }
    }

    public void resume() {
        if (paused) {
            startedAt += SystemClock.uptimeMillis() - pausedAt;
            paused = false;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /** Milliseconds played since start, not counting pauses. */
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return (paused ? pausedAt : SystemClock.uptimeMillis()) - startedAt;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku == null) {
            return;
        }
        danmakus.add(danmaku);
        if (callback != null && started) {
            callback.danmakuShown(danmaku);
        }
    }

    public void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure) {
        invalidate();
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCache = enable;
    }

    public void release() {
        danmakus.clear();
        prepared = false;
        started = false;
        paused = false;
    }
}
