/*
 * Wraps an IjkMediaPlayerItem as a task that is completed as soon as it is built. It counts as
 * running until release is called.
 */
package bili;

import tv.danmaku.ijk.media.player.IjkMediaPlayerItem;

public final class MediaItem2 extends AbstractTask<IjkMediaPlayerItem> {


    public final IjkMediaPlayerItem playerItem;

    public boolean released;

    @Override
    public void release() {
        listener = null;
        released = true;
        AndroidLogger.log("PlaybackV2::MediaItem", "media_player_item#release");
        playerItem.release();
        playerItem.setAssetUpdateListener(null);
        playerItem.setOnTrackerListener(null);
    }

    public MediaItem2(IjkMediaPlayerItem mediaPlayerItem, AbstractTask.TaskListener listener) {
        super();
        NullChecks.checkNotNull(mediaPlayerItem, "mediaPlayerItem");
        this.playerItem = mediaPlayerItem;
        setListener(listener);
        complete();
    }

    @Override
    public boolean isRunning() {
        return !released;
    }
}
