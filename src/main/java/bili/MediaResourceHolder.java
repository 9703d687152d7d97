/*
 * Layer action that delivers a fixed media resource to a listener.
 */
package bili;

import tv.danmaku.model.MediaResource;

public final class MediaResourceHolder<E> implements LayerAction {

    public final MediaResource resource;

    public MediaResourceHolder(MediaResource resource) {
        this.resource = resource;
    }

    @Override
    public void apply(Object listener) {
        ((MediaSink) listener).onResource(resource);
    }
}
