/*
 * Event carrying an item and its video; when applied, it casts the listener to PlayerListener and
 * calls onVideoItemCompleted with both values.
 */
package bili;

public final class VideoItemCompletedNotifier<E> implements EventConsumer {
    public final VideoItemBody item;
    public final MediaItem video;

    @Override
    public final void apply(Object listener) {
        VideoPlayerController.PlayerListener playerListener = (VideoPlayerController.PlayerListener) listener;
        playerListener.onVideoItemCompleted(item, video);
    }

    public VideoItemCompletedNotifier(VideoItemBody item, MediaItem video) {
        this.item = item;
        this.video = video;
    }
}
