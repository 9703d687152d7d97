/*
 * Event carrying one video; when applied, it casts the listener to PlayerListener and calls
 * onVideoCompleted with that video.
 */
package bili;

public final class VideoCompletedNotifier<E> implements EventConsumer {
    public final MediaItem video;

    @Override
    public final void apply(Object listener) {
        VideoPlayerController.PlayerListener playerListener = (VideoPlayerController.PlayerListener) listener;
        playerListener.onVideoCompleted(video);
    }

    public VideoCompletedNotifier(MediaItem video) {
        this.video = video;
    }
}
