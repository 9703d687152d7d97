/*
 * Casts each accepted listener to VideoPlayerController.PlayerListener and calls
 * onAllVideoCompleted; the shared INSTANCE holds no state.
 */
package bili;

public final class CompletedVideoConsumer<E> implements EventConsumer {
    public final static CompletedVideoConsumer INSTANCE = new CompletedVideoConsumer<>();

    @Override
    public void accept(Object e) {
        ((VideoPlayerController.PlayerListener) e).onAllVideoCompleted();
    }

}
