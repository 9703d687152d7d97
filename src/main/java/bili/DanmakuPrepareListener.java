/*
 * Finishes danmaku preparation on the handler from ThreadUtils.getHandler(0): post2 queues
 * notifyPrepared, which acts only while the player is still PREPRING, seeks the view to the
 * clock's now() when view and style config both exist, then marks the player prepared.
 */
package bili;

public class DanmakuPrepareListener implements DanmakuEventBus.EventHandler {
    public final DanmakuPlayer context;

    public DanmakuPrepareListener(DanmakuPlayer danmakuPlayer) {
        this.context = danmakuPlayer;
    }

    private void notifyPrepared() {
        if (this.context.state != DanmakuPlayer.PlayerState.PREPRING) {
            return;
        }
        DanmakuPlayer2 danmakuPlayer2 = this.context.danmakuView;
        if (!(danmakuPlayer2 == null || this.context.styleConfig == null)) {
            danmakuPlayer2.seek(((Clock) this.context.styleConfig).now());
        }
        DanmakuPlayer.setPrepared(this.context, true);
    }

    public void post2() {
        ThreadUtils.getHandler(0).post(new Runnable() {
            @Override
            public void run() {
                notifyPrepared();
            }
        });
    }
}
