/*
 * Event carrying one video; when applied, it casts the listener to PlayerListener and calls
 * onVideoStart with that video.
 */
package bili;

public final class VideoStartNotifier<E> implements EventConsumer {
    public final MediaItem video;

    @Override
    public final void apply(Object listener) {
        VideoPlayerController.PlayerListener playerListener = (VideoPlayerController.PlayerListener) listener;
        playerListener.onVideoStart(video);
    }

    public VideoStartNotifier(MediaItem video) {
        this.video = video;
    }
}
