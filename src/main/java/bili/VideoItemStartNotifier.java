/*
 * Event carrying an item and its video; when applied, it casts the listener to PlayerListener and
 * calls onVideoItemStart with both values.
 */
package bili;

public final class VideoItemStartNotifier<E> implements EventConsumer {
    public final VideoItemBody item;
    public final MediaItem video;

    @Override
    public final void apply(Object listener) {
        VideoPlayerController.PlayerListener playerListener = (VideoPlayerController.PlayerListener) listener;
        playerListener.onVideoItemStart(item, video);
    }

    public VideoItemStartNotifier(VideoItemBody item, MediaItem video) {
        this.item = item;
        this.video = video;
    }
}
