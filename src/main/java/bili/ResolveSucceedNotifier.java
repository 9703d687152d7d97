/*
 * Stateless singleton event that casts a listener to PlayerListener and calls onResolveSucceed;
 * any other listener type throws ClassCastException.
 */
package bili;

public final class ResolveSucceedNotifier<E> implements EventConsumer {
    public static final ResolveSucceedNotifier INSTANCE = new ResolveSucceedNotifier<>();

    @Override
    public final void apply(Object listener) {
        VideoPlayerController.PlayerListener playerListener = (VideoPlayerController.PlayerListener) listener;
        playerListener.onResolveSucceed();
    }
}
