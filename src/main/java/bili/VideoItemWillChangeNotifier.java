/*
 * Event carrying the outgoing item, the incoming item and their video; when applied, it casts the
 * listener to PlayerListener and calls onVideoItemWillChange with all three in that order.
 */
package bili;

public final class VideoItemWillChangeNotifier<E> implements EventConsumer {
    public final VideoItemBody oldItem;
    public final VideoItemBody newItem;
    public final MediaItem video;

    @Override
    public final void apply(Object listener) {
        VideoPlayerController.PlayerListener playerListener = (VideoPlayerController.PlayerListener) listener;
        playerListener.onVideoItemWillChange(oldItem, newItem, video);
    }

    public VideoItemWillChangeNotifier(VideoItemBody oldItem, VideoItemBody newItem, MediaItem video) {
        this.oldItem = oldItem;
        this.newItem = newItem;
        this.video = video;
    }
}
