/*
 * Action holding the outgoing and incoming MediaItem. accept casts its target to
 * PlayerEvents.PlayerListener and passes both items to onVideoWillChange, so a target of any other
 * type throws ClassCastException.
 */
package bili;

/**
 * 通知监听者视频即将切换。
 */
public final class VideoChangeNotifier<E> implements LayerAction {

    public final MediaItem fromVideo;

    public final MediaItem toVideo;

    public VideoChangeNotifier(MediaItem fromVideo, MediaItem toVideo) {
        this.fromVideo = fromVideo;
        this.toVideo = toVideo;
    }

    @Override
    public void accept(Object target) {
        PlayerEvents.PlayerListener listener = (PlayerEvents.PlayerListener) target;
        listener.onVideoWillChange(fromVideo, toVideo);
    }
}
