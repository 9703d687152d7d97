/*
 * Checks that resource and params are non-null, then hands resolver creation to a
 * DefaultMediaResolverFactory built once from the container given at construction. The listener is
 * passed through unchecked.
 */
package bili;

import tv.danmaku.model.MediaResource;

public final class PlaybackResolverProxy implements MediaResolverFactory {
    public final MediaResolverFactory delegate;

    public PlaybackResolverProxy(ResultData playerContainer) {
        Preconditions.checkNotNull(playerContainer, "playerContainer");
        this.delegate = new DefaultMediaResolverFactory(playerContainer);
    }

    @Override
    public AbstractTask<?> createResolver(MediaResource resource, Callback2 playerParams,
                                          AbstractTask.TaskListener listener) {
        Preconditions.checkNotNull(resource, "resource");
        Preconditions.checkNotNull(playerParams, "params");
        return delegate.createResolver(resource, playerParams, listener);
    }
}
