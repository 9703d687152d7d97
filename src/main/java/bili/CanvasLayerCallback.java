/*
 * Brackets each danmaku draw pass: beforeDraw opens an offscreen layer covering the whole canvas
 * and afterDraw restores it. Both act only for pause types 0 and 102, and only when the listener's
 * context does not disable layers. onUpdate keeps a single delayed message 12 pending while the
 * host is started and invalidating.
 */
package bili;

import android.graphics.Canvas;

public class CanvasLayerCallback implements PlaybackController.Callback2 {
    public final DanmakuEventBus host;
    public final Runnable callback;

    public void onUpdate() {

        if (host.started) {
            if (host.invalidating) {
                // Removing before re-sending keeps at most one message 12 queued, so repeated
                // updates push the 100 ms delay back instead of piling up messages.
                host.removeMessages(12);
                host.sendEmptyMessageDelayed(12, 100L);
            }
        }
    }

    public void beforeDraw(int pauseType) {
        DanmakuEventBus.EventHandler prepareListener = host.drawListener;
        if (prepareListener != null) {
            BaseRenderer canvas1 = host.renderer;
            if (canvas1 != null) {
                Canvas canvas = (Canvas) canvas1.getValue();
                host.beginFrame();

                DanmakuPrepareListener listener = (DanmakuPrepareListener) prepareListener;
                // These are the same pause-type and layerDisabled checks that afterDraw uses, so
                // each saveLayer here is matched by one restore there as long as neither value
                // changes between the two calls.
                if (pauseType == 0 || pauseType == 102) {
                    if (!listener.context.layerDisabled) {
                        canvas.saveLayer(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight(), null, 31);
                    }
                }
            }
        }


    }

    public void afterDraw(final int n) {
        DanmakuEventBus.EventHandler eventHandler = this.host.drawListener;
        if (eventHandler == null) {
            return;
        }
        BaseRenderer renderer = this.host.renderer;
        if (renderer == null) {
            return;
        }
        final Canvas canvas = (Canvas) renderer.getValue();
        this.host.beginFrame();
        final DanmakuPrepareListener listener = (DanmakuPrepareListener) eventHandler;
        // Restoring without a matching saveLayer would pop the wrong canvas state, so this
        // condition must stay identical to the one in beforeDraw.
        if (n == 0 || n == 102) {
            if (!listener.context.layerDisabled) {
                canvas.restore();
            }
        }
    }

    public CanvasLayerCallback(DanmakuEventBus host, Runnable callback) {
        super();
        this.host = host;
        this.callback = callback;
    }
}
