/*
 * Reports a media source and whether playback is playing or ready.
 */
package bili;

public interface MediaStateProvider {
    RenderFactory getMediaSource();

    boolean isPlaying();

    boolean isReady();
}
